package com.obronor.collage;

import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import com.obronor.lib.model.Rect2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out collage cells for a numbered template. The first pass creates frames. Later passes move
 * the existing MaskedImageView children to new positions and update their stroke width.
 */
public class CollageLayout2 extends RelativeLayout {

    int padding = 5;

    float scale = 1f;

    CollageLayout2 childOverlay;


    /**
     * The index selects the template and unknown values fall to the default single cell. With
     * newFrames true, frames are added in the order listed. With newFrames false, each
     * MaskedImageView whose paddingValue matches a cell number is moved onto that cell. Cell
     * numbers start at 1 and follow the order the frames were added in, so changing that order
     * changes which image lands in which cell. Every MaskedImageView gets the new stroke width,
     * even when no cell matches its paddingValue.
     */
    public void applyTemplate(int index, int width, int height, int padding, boolean newFrames) {
        // Stored before the switch because case 91 reads this.padding instead of the parameter.
        this.padding = padding;
        switch (index) {
            case 0:
                if (newFrames) {
                    addFrame(0, 0, width, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 1:
                if (newFrames) {
                    addFrame(0, 0, width, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                // The single cell leaves the bottom tenth of the height empty.
                                // With height 1000 the cell is 900 tall.
                                placeView(imageView2, 0, 0, width, height - height / 10);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 2:
                // Each cell is x, y and then an extent, not a right or bottom edge. Here the first
                // cell covers the left half.
                Rect2 rect2 = new Rect2(0, 0, width / 2, height);
                // The second cell starts padding before the middle, and its extent is half the
                // width plus padding, so it ends exactly at the right edge. For width 1000 and
                // padding 5, it starts at 495 with extent 505, ending at 1000. The overlap of
                // padding hides the seam between the two cells.
                Rect2 rect1 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;

            case 3:
                if (newFrames) {
                    addFrame(0, 0, width / 3, height, padding);
                    // For a split at a third, the extent is width - width / 3 + padding. For width
                    // 1000 and padding 5, that is 333 - 5 = 328 as the start and 667 + 5 = 672 as
                    // the extent, ending at 1000. Using width - width / 3 instead of 2 * width / 3
                    // absorbs the remainder of integer division, so the right edge is reached even
                    // when width is not a multiple of three.
                    addFrame(width / 3 - padding, 0, width - width / 3 + padding, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, width / 3 - padding, 0, width - width / 3 + padding, height);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }


                break;
            case 4:
                if (newFrames) {
                    addFrame(0, 0, width, height / 2, padding);
                    // Same rule vertically: the lower cell starts at height / 2 - padding and runs
                    // height / 2 + padding, so it reaches the bottom edge.
                    addFrame(0, height / 2 - padding, width, height / 2 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 2 - padding, width, height / 2 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }


                break;
            case 5:
                if (newFrames) {
                    addFrame(0, 0, width, height / 3, padding);
                    // The lower cell covers the remaining two thirds plus the padding overlap.
                    addFrame(0, height / 3 - padding, width, height - height / 3 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height / 3);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 3 - padding, width, height - height / 3 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }


                break;
            case 6:
                if (newFrames) {
                    // Three cells: a top-left quarter, the bottom-left quarter, and a full-height
                    // right half. The right cell is added last, so it has cell number 3.
                    addFrame(0, 0, width / 2, height / 2, padding);
                    addFrame(0, height / 2 - padding, width / 2, height / 2 + padding, padding);
                    addFrame(width / 2 - padding, 0, width / 2 + padding, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 2, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 2 - padding, width / 2, height / 2 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 2 - padding, 0, width / 2 + padding, height);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 7:

                if (newFrames) {
                    addFrame(0, 0, width / 3, height, padding);
                    addFrame(width / 3 - padding, 0, width - width / 3 + padding, height / 2, padding);
                    addFrame(width / 3 - padding, height / 2 - padding, width - width / 3 + padding, height / 2 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, width / 3 - padding, 0, width - width / 3 + padding, height / 2);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 3 - padding, height / 2 - padding, width - width / 3 + padding, height / 2 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 8:

                if (newFrames) {
                    addFrame(0, 0, width, height / 2, padding);
                    addFrame(0, height / 2 - padding, width / 2, height / 2 + padding, padding);
                    addFrame(width / 2 - padding, height / 2 - padding, width / 2 + padding, height / 2 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 2 - padding, width / 2, height / 2 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 2 - padding, height / 2 - padding, width / 2 + padding, height / 2 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 9:

                if (newFrames) {
                    addFrame(0, 0, width / 2, height / 2, padding);
                    addFrame(0, height / 2 - padding, width, height / 2 + padding, padding);
                    addFrame(width / 2 - padding, 0, width / 2 + padding, height / 2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 2, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 2 - padding, width, height / 2 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 2 - padding, 0, width / 2 + padding, height / 2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 10:

                if (newFrames) {
                    // height * 2 / 3 multiplies before dividing, keeping more precision than
                    // height / 3 * 2. For height 1000 this gives 666, where the other order gives
                    // 666 too but drifts for other sizes. height - height * 2 / 3 + padding is
                    // then the bottom band's extent, 334 + padding.
                    addFrame(0, 0, width, height * 2 / 3, padding);
                    addFrame(0, height * 2 / 3 - padding, width / 2, height - height * 2 / 3 + padding, padding);
                    addFrame(width / 2 - padding, height * 2 / 3 - padding, width / 2 + padding, height - height * 2 / 3 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height * 2 / 3);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height * 2 / 3 - padding, width / 2, height - height * 2 / 3 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 2 - padding, height * 2 / 3 - padding, width / 2 + padding, height - height * 2 / 3 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 11:

                if (newFrames) {
                    addFrame(0, 0, width / 3, height / 2, padding);
                    addFrame(0, height / 2 - padding, width / 3, height / 2 + padding, padding);
                    addFrame(width / 3 - padding, 0, width - width / 3 + padding, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 2 - padding, width / 3, height / 2 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 3 - padding, 0, width - width / 3 + padding, height);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 12:

                if (newFrames) {
                    addFrame(0, 0, width / 3, height, padding);
                    // The middle column's extent is width / 3 + padding, and the last column
                    // starts at width * 2 / 3 - padding.
                    addFrame(width / 3 - padding, 0, width / 3 + padding, height, padding);
                    // The last column's extent, width - width * 2 / 3 + padding, takes any
                    // rounding remainder so it ends on the right edge.
                    addFrame(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, width / 3 - padding, 0, width / 3 + padding, height);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                break;
            case 13:

                if (newFrames) {
                    addFrame(0, 0, width, height / 3, padding);
                    addFrame(0, height / 3 - padding, width, height / 3 + padding, padding);
                    addFrame(0, height * 2 / 3 - padding, width, height - height * 2 / 3 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height / 3);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 3 - padding, width, height / 3 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, 0, height * 2 / 3 - padding, width, height - height * 2 / 3 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 14:

                if (newFrames) {
                    addFrame(0, 0, width / 2, height / 2, padding);
                    addFrame(width / 2 - padding, 0, width / 2 + padding, height / 2, padding);
                    addFrame(0, height / 2 - padding, width / 2, height / 2 + padding, padding);
                    addFrame(width / 2 - padding, height / 2 - padding, width / 2 + padding, height / 2 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 2, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, width / 2 - padding, 0, width / 2 + padding, height / 2);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, 0, height / 2 - padding, width / 2, height / 2 + padding);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, width / 2 - padding, height / 2 - padding, width / 2 + padding, height / 2 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 15:

                if (newFrames) {
                    addFrame(0, 0, width / 3, height / 3, padding);
                    addFrame(0, height / 3 - padding, width / 3, height / 3 + padding, padding);
                    addFrame(0, height * 2 / 3 - padding, width / 3, height - height * 2 / 3 + padding, padding);
                    addFrame(width / 3 - padding, 0, width - width / 3 + padding, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height / 3);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 3 - padding, width / 3, height / 3 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, 0, height * 2 / 3 - padding, width / 3, height - height * 2 / 3 + padding);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, width / 3 - padding, 0, width - width / 3 + padding, height);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 16:

                if (newFrames) {
                    addFrame(0, 0, width / 3, height / 2, padding);
                    addFrame(0, height / 2 - padding, width / 3, height / 2 + padding, padding);
                    addFrame(width / 3 - padding, 0, width / 3 + padding, height, padding);
                    addFrame(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height / 2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, 0, height / 2 - padding, width / 3, height / 2 + padding);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width / 3 - padding, 0, width / 3 + padding, height);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 17:

                if (newFrames) {
                    addFrame(0, 0, width / 3, height, padding);
                    addFrame(width / 3 - padding, 0, width / 3 + padding, height, padding);
                    addFrame(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height / 2, padding);
                    addFrame(width * 2 / 3 - padding, height / 2 - padding, width - width * 2 / 3 + padding, height / 2 + padding, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width / 3, height);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, width / 3 - padding, 0, width / 3 + padding, height);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height / 2);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, width * 2 / 3 - padding, height / 2 - padding, width - width * 2 / 3 + padding, height / 2 + padding);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 18:
                // These reuse the locals declared in case 2. A switch body is one scope, so rect2
                // and rect1 stay assigned here without a new declaration.
                rect2 = new Rect2(0, 0, width / 3, height);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 2);
                // r and r2 are declared here and are reused by later cases through the shared
                // switch scope.
                Rect2 r = new Rect2(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height);
                Rect2 r2 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 19:
                rect2 = new Rect2(0, 0, width / 2, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width, height - height * 2 / 3 + padding);
                r2 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 20:
                rect2 = new Rect2(0, 0, width, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 2, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width, height - height * 2 / 3 + padding);
                r2 = new Rect2(width / 2 - padding, height / 3 - padding, width / 2 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 21:
                rect2 = new Rect2(0, 0, width, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 2, height - height * 2 / 3 + padding);
                r2 = new Rect2(width / 2 - padding, height * 2 / 3 - padding, width / 2 + padding, height - height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 22:
                rect2 = new Rect2(0, 0, width / 3, height / 2);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 2);
                r = new Rect2(0, height / 2 - padding, width * 2 / 3, height / 2 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 23:
                rect2 = new Rect2(0, 0, width * 2 / 3, height / 2);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 2);
                r = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);
                r2 = new Rect2(width / 3 - padding, height / 2 - padding, width * 2 / 3 + padding, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 24:
                rect2 = new Rect2(0, 0, width / 2, height / 3);
                rect1 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height * 2 / 3);
                r = new Rect2(0, height / 3 - padding, width / 2, height * 2 / 3 + padding);
                r2 = new Rect2(width / 2 - padding, height * 2 / 3 - padding, width / 2 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 25:
                rect2 = new Rect2(0, 0, width / 2, height * 2 / 3);
                rect1 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height / 3);
                r = new Rect2(0, height * 2 / 3 - padding, width / 2, height / 3 + padding);
                r2 = new Rect2(width / 2 - padding, height / 3 - padding, width / 2 + padding, height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 26:
                rect2 = new Rect2(0, 0, width / 3, height * 2 / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 3);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 27:
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height * 2 / 3);
                r = new Rect2(0, height / 3 - padding, width / 3, height * 2 / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 28:
                rect2 = new Rect2(0, 0, width, height * 2 / 3);
                rect1 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                // The last cell's extent is width minus its own start, so it ends at the right
                // edge whatever remainder the thirds leave.
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 29:
                rect2 = new Rect2(0, height / 3 - padding, width, height * 2 / 3 + padding);
                rect1 = new Rect2(0, 0, width / 3, height / 3);
                r = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 3);
                r2 = new Rect2(width * 2 / 3 - padding, 0, width - (width * 2 / 3 - padding), height / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 30:
                rect2 = new Rect2(0, 0, width * 2 / 3, height);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 31:
                rect2 = new Rect2(0, 0, width / 4, height);
                rect1 = new Rect2(width / 4 - padding, 0, width / 4 + padding, height);
                r = new Rect2(width / 2 - padding, 0, width / 4 + padding, height);
                r2 = new Rect2(width * 3 / 4 - padding, 0, width / 4 + padding, height);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 32:
                rect2 = new Rect2(0, 0, width, height / 4);
                rect1 = new Rect2(0, height / 4 - padding, width, height / 4 + padding);
                r = new Rect2(0, height / 2 - padding, width, height / 4 + padding);
                r2 = new Rect2(0, height * 3 / 4 - padding, width, height / 4 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 33:
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 3);
                r = new Rect2(0, height / 3 - padding, width / 3, height * 2 / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 34:
                rect2 = new Rect2(0, 0, width / 3, height * 2 / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height * 2 / 3);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
            case 35:
                rect2 = new Rect2(0, 0, width * 2 / 3, height * 2 / 3);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 36:
                rect2 = new Rect2(0, 0, width * 2 / 3, height / 3);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(0, height / 3 - padding, width / 3, height * 2 / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 37:
                rect2 = new Rect2(0, 0, width / 2, height * 2 / 3);
                rect1 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height * 2 / 3);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    // Five-cell templates pass the fifth cell inline. The rectangle is built again
                    // in the placement branch, so the two copies must stay identical for the image
                    // to return to its own cell.
                    addFrameFromRect(new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                // Must match the fifth frame added above.
                                placeView(imageView2, new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;


            case 38:
                rect2 = new Rect2(0, height / 3 - padding, width / 2, height * 2 / 3 + padding);
                rect1 = new Rect2(0, 0, width / 3, height / 3);
                r = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 3);
                r2 = new Rect2(width * 2 / 3 - padding, 0, width - (width * 2 / 3 - padding), height / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 2 - padding, height / 3 - padding, width / 2 + padding, height * 2 / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 2 - padding, height / 3 - padding, width / 2 + padding, height * 2 / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 39:
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 2);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 3 - padding, height / 2 - padding, width * 2 / 3 + padding, height / 2 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 3 - padding, height / 2 - padding, width * 2 / 3 + padding, height / 2 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 40:
                rect2 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                rect1 = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(0, 0, width * 2 / 3, height / 2);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(0, height / 2 - padding, width * 2 / 3, height / 2 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(0, height / 2 - padding, width * 2 / 3, height / 2 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 41:
                rect2 = new Rect2(0, 0, width * 2 / 3, height / 2);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 2);
                r = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);
                r2 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width * 2 / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width * 2 / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;


            case 42:
                rect2 = new Rect2(0, 0, width / 3, height / 2);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 2);
                r = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);
                r2 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width * 2 / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width * 2 / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 43:
                rect2 = new Rect2(0, 0, width / 3, height * 2 / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height * 2 / 3);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 44:
                rect2 = new Rect2(0, 0, width / 3, height / 2);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 2);
                r = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 2);
                r2 = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 3 - padding, height / 2 - padding, width * 2 / 3 + padding, height / 2 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 3 - padding, height / 2 - padding, width * 2 / 3 + padding, height / 2 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 45:
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r2 = new Rect2(0, height / 3 - padding, width / 3, height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 46:
                rect2 = new Rect2(0, 0, width / 2, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 2, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 2, height / 3 + padding);
                r2 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height * 2 / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 2 - padding, height * 2 / 3 - padding, width / 2 + padding, height / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 2 - padding, height * 2 / 3 - padding, width / 2 + padding, height / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;


            case 47:
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height * 2 / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 48:
                rect2 = new Rect2(0, 0, width / 2, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 2, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 2, height / 3 + padding);
                r2 = new Rect2(width / 2 - padding, 0, width / 2 + padding, height / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 2 - padding, height / 3 - padding, width / 2 + padding, height * 2 / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 2 - padding, height / 3 - padding, width / 2 + padding, height * 2 / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 49:
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding), padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding));
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 50:
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 3);
                r2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                // r3 and r4 are first declared here and reused by the six- and seven-cell cases
                // below.
                Rect2 r3 = new Rect2(width / 3 - padding, height / 3 - padding, width / 3 + padding, height * 2 / 3 + padding);
                Rect2 r4 = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height * 2 / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;


            case 51:
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 3);
                r3 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r4 = new Rect2(width / 3 - padding, height / 3 - padding, width * 2 / 3 + padding, height * 2 / 3 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 52:
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r2 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r3 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r4 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;


            case 53:
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height * 2 / 3);
                r3 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r4 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 54: {
                // Polygon templates hand each shape to applyPolygon together with its cell number.
                // In both passes the same call handles creating and re-placing, so no child loop
                // appears here. Points are in layout pixels, listed in drawing order around each
                // shape.
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2, 0));
                // The inner vertex at five eighths of the width and one third of the height is
                // shared by three shapes. Moving it in one list without the others opens a gap or
                // an overlap between cells.
                pp.add(new Point(width * 5 / 8, height / 3));
                pp.add(new Point(width / 2, height * 5 / 8));
                pp.add(new Point(0, height * 5 / 8));
                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2, 0));
                pp1.add(new Point(width * 5 / 8, height / 3));
                pp1.add(new Point(width, height / 3));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width * 5 / 8, height / 3));
                pp2.add(new Point(width / 2, height * 5 / 8));
                pp2.add(new Point(width * 5 / 8, height));
                pp2.add(new Point(width, height));
                pp2.add(new Point(width, height / 3));
                applyPolygon(pp2, newFrames, 3);

                List<Point> pp3 = new ArrayList<>();
                pp3.add(new Point(width / 2, height * 5 / 8));
                pp3.add(new Point(width * 5 / 8, height));
                pp3.add(new Point(0, height));
                pp3.add(new Point(0, height * 5 / 8));
                applyPolygon(pp3, newFrames, 4);
            }
            break;


            case 55: {
                // The offsets are a twentieth of each side. For 1000 by 800 that gives dx 50 and
                // dy 40, which bend the shared edges away from straight lines.
                int dx = width / 20;
                int dy = height / 20;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2, 0));
                pp.add(new Point(width / 2 - dx, height / 3));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(width / 3, height / 2 + dy));
                pp.add(new Point(0, height / 2));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2, 0));
                pp1.add(new Point(width / 2 - dx, height / 3));
                pp1.add(new Point(width / 2, height / 2));
                pp1.add(new Point(width * 2 / 3, height / 2 - dy));
                pp1.add(new Point(width, height / 2));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2, height / 2));
                pp2.add(new Point(width / 2 + dx, height * 2 / 3));
                pp2.add(new Point(width / 2, height));
                pp2.add(new Point(width, height));
                pp2.add(new Point(width, height / 2));
                pp2.add(new Point(width * 2 / 3, height / 2 - dy));
                applyPolygon(pp2, newFrames, 3);

                List<Point> pp3 = new ArrayList<>();
                pp3.add(new Point(width / 2, height / 2));
                // Same point as width / 2 + dx in pp2. Both lists must agree for the two shapes to
                // meet.
                pp3.add(new Point(dx + width / 2, height * 2 / 3));
                pp3.add(new Point(width / 2, height));
                pp3.add(new Point(0, height));
                pp3.add(new Point(0, height / 2));
                pp3.add(new Point(width / 3, dy + height / 2));
                applyPolygon(pp3, newFrames, 4);
            }
            break;


            case 56: {
                // An eighth of each side. For 800 by 800 that is 100, which shifts where the
                // slanted dividers meet the outer border.
                int dx = width / 8;
                int dy = height / 8;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2 - dx, 0));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(0, height / 2 + dy));
                pp.add(new Point(0, height / 2));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2 - dx, 0));
                pp1.add(new Point(width / 2, height / 2));
                pp1.add(new Point(width, height / 2 - dy));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2, height / 2));
                pp2.add(new Point(width, height / 2 - dy));
                pp2.add(new Point(width, height));
                pp2.add(new Point(width / 2 + dx, height));
                applyPolygon(pp2, newFrames, 3);

                List<Point> pp3 = new ArrayList<>();
                pp3.add(new Point(0, dy + height / 2));
                pp3.add(new Point(width / 2, height / 2));
                pp3.add(new Point(dx + width / 2, height));
                pp3.add(new Point(0, height));
                applyPolygon(pp3, newFrames, 4);
            }
            break;

            case 57: {
                // The horizontal offset is a quarter of the width, so the slanted divider runs
                // from width / 4 at the top to 3 * width / 4 at the bottom.
                int dx = width / 4;
                int dy = height / 8;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2 - dx, 0));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(width / 2 + dx, height));
                pp.add(new Point(0, height));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2 - dx, 0));
                pp1.add(new Point(width / 2, height / 2));
                pp1.add(new Point(width, height / 2 - dy));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2, height / 2));
                pp2.add(new Point(width, height / 2 - dy));
                pp2.add(new Point(width, height));
                pp2.add(new Point(dx + width / 2, height));
                applyPolygon(pp2, newFrames, 3);
            }
            break;


            case 58: {
                int dx = width / 4;
                int dy = height / 8;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2 - dx, 0));
                pp.add(new Point(width / 2, height / 2));
                // Unlike case 57, the lower end returns to width / 2 - dx, so the divider bends
                // back and forms a chevron.
                pp.add(new Point(width / 2 - dx, height));
                pp.add(new Point(0, height));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2 - dx, 0));
                pp1.add(new Point(width / 2, height / 2));
                pp1.add(new Point(width, height / 2 - dy));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2, height / 2));
                pp2.add(new Point(width, height / 2 - dy));
                pp2.add(new Point(width, height));
                pp2.add(new Point(width / 2 - dx, height));
                applyPolygon(pp2, newFrames, 3);
            }
            break;


            case 59: {
                // A sixth of the width. For width 600 the single divider runs from x 200 at the
                // top to x 400 at the bottom through the centre.
                int dx = width / 6;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2 - dx, 0));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(width / 2 + dx, height));
                pp.add(new Point(0, height));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2 - dx, 0));
                pp1.add(new Point(width / 2, height / 2));
                pp1.add(new Point(dx + width / 2, height));
                pp1.add(new Point(width, height));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);
            }
            break;


            case 60: {
                int dx = width / 6;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2 + dx, 0));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(width / 2 - dx, height));
                pp.add(new Point(0, height));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2 + dx, 0));
                pp1.add(new Point(width / 2, height / 2));
                pp1.add(new Point(width / 2 - dx, height));
                pp1.add(new Point(width, height));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);
            }
            break;
            case 61: {
                // Star templates differ only in the last argument, which is passed straight to
                // applyStar. Cell number 1 is used for all of them.
                applyStar(newFrames, width, height, 1, 5);
            }
            break;

            case 62: {
                applyStar(newFrames, width, height, 1, 6);
            }
            break;

            case 63: {
                applyStar(newFrames, width, height, 1, 7);
            }
            break;

            case 64: {
                applyStar(newFrames, width, height, 1, 9);
            }
            break;

            case 65: {
                applyStar(newFrames, width, height, 1, 4);
            }
            break;


            case 66: {
                // A quarter of each side sets the size of the centre diamond. Its corners sit dx
                // or dy from the middle.
                int dx = width / 4;
                int dy = height / 4;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2, 0));
                pp.add(new Point(width / 2, height / 2 - dy));
                pp.add(new Point(width / 2 - dx, height / 2));
                pp.add(new Point(0, height / 2));

                applyPolygon(pp, newFrames, 1);

                List<Point> pp1 = new ArrayList<>();
                pp1.add(new Point(width / 2, 0));
                pp1.add(new Point(width / 2, height / 2 - dy));
                pp1.add(new Point(width / 2 + dx, height / 2));
                pp1.add(new Point(width, height / 2));
                pp1.add(new Point(width, 0));
                applyPolygon(pp1, newFrames, 2);


                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2 + dx, height / 2));
                pp2.add(new Point(width, height / 2));
                pp2.add(new Point(width, height));
                pp2.add(new Point(width / 2, height));
                pp2.add(new Point(width / 2, height / 2 + dy));
                applyPolygon(pp2, newFrames, 3);

                List<Point> pp3 = new ArrayList<>();
                pp3.add(new Point(width / 2 - dx, height / 2));
                pp3.add(new Point(width / 2, height / 2 + dy));
                pp3.add(new Point(width / 2, height));
                pp3.add(new Point(0, height));
                pp3.add(new Point(0, height / 2));
                applyPolygon(pp3, newFrames, 4);

                // The centre diamond is added last as cell 5, so it is drawn over the four outer
                // shapes that each cut one corner toward it.
                List<Point> pp4 = new ArrayList<>();
                pp4.add(new Point(width / 2 - dx, height / 2));
                pp4.add(new Point(width / 2, height / 2 + dy));
                pp4.add(new Point(dx + width / 2, height / 2));
                pp4.add(new Point(width / 2, height / 2 - dy));
                applyPolygon(pp4, newFrames, 5);

            }
            break;

            case 67: {
                rect2 = new Rect2(0, 0, width * 2 / 3, height / 3);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r = new Rect2(0, height / 3 - padding, width / 3, height * 2 / 3 + padding);
                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 68: {
                // Both size arguments use width, so this oval is always a circle with a 10 px
                // inset. Its diameter is width - 20, so for width 500 it is 480, regardless of
                // height.
                applyOval(newFrames, 10, 10, width - 20, width - 20, 1);
            }
            break;

            case 69: {
                // Same 10 px inset, but it follows both sides, giving an ellipse. For 500 by 400
                // it is 480 by 380.
                applyOval(newFrames, 10, 10, width - 20, height - 20, 1);
            }
            break;

            case 70:
                rect2 = new Rect2(0, 0, width / 3, height / 2);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 2);
                r = new Rect2(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height / 2);

                r2 = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);
                r3 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);
                r4 = new Rect2(width * 2 / 3 - padding, height / 2 - padding, width - width * 2 / 3 + padding, height / 2 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;

            case 71: {
                rect2 = new Rect2(0, 0, width / 3, height);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height);
                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 72: {
                rect2 = new Rect2(0, 0, width / 3, height / 2);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height);
                r4 = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 73: {
                rect2 = new Rect2(0, 0, width / 3, height);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 2);
                r4 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;


            case 74: {
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height);
                r4 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                // The bottom-left cell's extent is the height minus its own start, so it reaches
                // the bottom edge despite rounding.
                Rect2 r5 = new Rect2(0, height * 2 / 3 - padding, width / 3, height - (height * 2 / 3 - padding));


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                    addFrameFromRect(r5, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r5);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 75: {
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height - (height * 2 / 3 - padding));
                r2 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r3 = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r4 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                Rect2 r5 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 2);
                Rect2 r6 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);


                // Frames are added in a different order from the declarations. The cell numbers in
                // the placement loop follow this add order (rect2, r2, r3, r4, r5, rect1, r, r6),
                // not the variable order.
                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                    addFrameFromRect(r5, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r6, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            // This mapping must mirror the add order above, cell for cell.
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r4);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r5);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 8) {
                                placeView(imageView2, r6);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 76: {
                rect2 = new Rect2(0, 0, width / 3, height * 2 / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r = new Rect2(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height * 2 / 3);

                r2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height - (height * 2 / 3 - padding));
                r3 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height - (height * 2 / 3 - padding));
                r4 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - width * 2 / 3 + padding, height - (height * 2 / 3 - padding));


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 77: {
                rect2 = new Rect2(0, 0, width / 3, height * 2 / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, 0, width - width * 2 / 3 + padding, height * 2 / 3);

                r2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height - (height * 2 / 3 - padding));
                r3 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height - (height * 2 / 3 - padding));
                r4 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - width * 2 / 3 + padding, height - (height * 2 / 3 - padding));
                Rect2 r5 = new Rect2(width / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                    addFrameFromRect(r5, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r5);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 78: {
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r3 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                Rect2 r5 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                Rect2 r6 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height * 2 / 3);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r5, padding);
                    addFrameFromRect(r6, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r5);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r6);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 79: {
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r2 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height * 2 / 3);
                r3 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r4 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                Rect2 r5 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                Rect2 r6 = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                    addFrameFromRect(r5, padding);
                    addFrameFromRect(r6, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r5);
                            }
                            if (imageView2.paddingValue == 8) {
                                placeView(imageView2, r6);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;


            case 80: {
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height - (height * 2 / 3 - padding));
                r2 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r3 = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r4 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                Rect2 r5 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 3);
                Rect2 r6 = new Rect2(width / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                Rect2 r7 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height - (height * 2 / 3 - padding));

                if (newFrames) {
                    // The add order again differs from the declaration order, and the cell numbers
                    // below follow it: rect2, r2, r3, r4, r5, rect1, r, r6, r7.
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                    addFrameFromRect(r4, padding);
                    addFrameFromRect(r5, padding);

                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);

                    addFrameFromRect(r6, padding);
                    addFrameFromRect(r7, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r4);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r5);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 8) {
                                placeView(imageView2, r6);
                            }
                            if (imageView2.paddingValue == 9) {
                                placeView(imageView2, r7);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;


            case 81: {
                rect2 = new Rect2(0, 0, width / 3, height / 2);
                rect1 = new Rect2(width * 2 / 3 - padding, 0, width / 3 + padding, height / 3);
                r = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width / 3 - padding, 0, width / 3 + padding, height / 2);
                r4 = new Rect2(0, height / 2 - padding, width / 3, height / 2 + padding);
                Rect2 r5 = new Rect2(width / 3 - padding, height / 2 - padding, width / 3 + padding, height / 2 + padding);


                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);

                    addFrameFromRect(r4, padding);
                    addFrameFromRect(r5, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }
                            if (imageView2.paddingValue == 7) {
                                placeView(imageView2, r5);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 82: {

                // The two upper shapes are polygons numbered 1 and 2. The rectangles that follow
                // take cell numbers 3 to 5, and the placement loop only handles those three
                // because applyPolygon places the polygons itself.
                List<Point> points1 = new ArrayList<>();
                points1.add(new Point(0, 0));
                points1.add(new Point(width * 2 / 3, 0));
                points1.add(new Point(width / 2, height / 3));
                points1.add(new Point(width * 2 / 3, height * 2 / 3));
                points1.add(new Point(0, height * 2 / 3));

                applyPolygon(points1, newFrames, 1);


                List<Point> points2 = new ArrayList<>();
                points2.add(new Point(width * 2 / 3, 0));
                points2.add(new Point(width / 2, height / 3));
                points2.add(new Point(width * 2 / 3, height * 2 / 3));
                points2.add(new Point(width, height * 2 / 3));
                points2.add(new Point(width, 0));

                applyPolygon(points2, newFrames, 2);

                rect2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            // Starts at 3 because cells 1 and 2 are the polygons created above.
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;
            case 83: {

                List<Point> points1 = new ArrayList<>();
                points1.add(new Point(0, 0));
                points1.add(new Point(width / 3, 0));
                points1.add(new Point(width / 2, height / 3));
                points1.add(new Point(width * 2 / 3, height * 2 / 3));
                points1.add(new Point(0, height * 2 / 3));

                applyPolygon(points1, newFrames, 1);


                List<Point> points2 = new ArrayList<>();
                points2.add(new Point(width / 3, 0));
                points2.add(new Point(width / 2, height / 3));
                points2.add(new Point(width * 2 / 3, height * 2 / 3));
                points2.add(new Point(width, height * 2 / 3));
                points2.add(new Point(width, 0));

                applyPolygon(points2, newFrames, 2);

                rect2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;
            case 84: {

                List<Point> points1 = new ArrayList<>();
                points1.add(new Point(0, 0));
                points1.add(new Point(width / 3, 0));
                points1.add(new Point(width / 2, height / 3));
                points1.add(new Point(width / 3, height * 2 / 3));
                points1.add(new Point(0, height * 2 / 3));

                applyPolygon(points1, newFrames, 1);


                List<Point> points2 = new ArrayList<>();
                points2.add(new Point(width / 3, 0));
                points2.add(new Point(width / 2, height / 3));
                points2.add(new Point(width / 3, height * 2 / 3));
                points2.add(new Point(width, height * 2 / 3));
                points2.add(new Point(width, 0));

                applyPolygon(points2, newFrames, 2);

                rect2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;
            case 85: {

                List<Point> points1 = new ArrayList<>();
                points1.add(new Point(0, 0));
                points1.add(new Point(width * 2 / 3, 0));
                points1.add(new Point(width / 2, height * 2 / 3));
                points1.add(new Point(0, height * 2 / 3));

                applyPolygon(points1, newFrames, 1);


                List<Point> points2 = new ArrayList<>();
                points2.add(new Point(width * 2 / 3, 0));
                points2.add(new Point(width / 2, height * 2 / 3));
                points2.add(new Point(width, height * 2 / 3));
                points2.add(new Point(width, 0));

                applyPolygon(points2, newFrames, 2);

                rect2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;
            case 86: {
                // Rectangles take cells 1 to 5, and the two zigzag polygons below take 6 and 7.
                // The polygons are added after the rectangles, so they come later in the child
                // order.
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);

                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                // zigzag edge shared by the two upper polygons
                float sx = width * 2 / 3;
                // The zigzag walks from the top down to two thirds of the height, alternating its
                // x by dx at each step.
                float sy = 0;
                float ey = height * 2 / 3;
                // A sixteenth of the width. For width 960 each step swings 60 px to the side.
                float dx = width / 16;
                // Six steps down the zigzag. For height 900, ey is 600 and each step is 100,
                // giving teeth every 100 px.
                float dy = (ey - sy) / 6;
                List<Point> pp = new ArrayList<>();
                // The left edge of this shape sits half the padding before width / 3, so it
                // overlaps the left column.
                pp.add(new Point(width / 3 - padding / 2, 0));
                while (sy < ey) {
                    // The first point is on the top edge at two thirds of the width. Each later
                    // step adds dy and flips the sign of dx, so x alternates between the start and
                    // the start plus dx.
                    pp.add(new Point((int) sx, (int) sy));

                    sx = sx + dx;
                    sy = sy + dy;

                    dx = -dx;

                    // Once the step reaches or passes ey, the last point is clamped to ey, so the
                    // shape ends exactly on the two-thirds line even when float steps overshoot.
                    if (sy >= ey) {
                        pp.add(new Point((int) sx, (int) ey));
                        break;
                    }
                }


                pp.add(new Point(width / 3 - padding / 2, height * 2 / 3));

                applyPolygon(pp, newFrames, 6);


                // The second shape retraces the same zigzag, so the two polygons share one edge.
                float sx2 = width * 2 / 3;
                float sy2 = 0;
                float ey2 = height * 2 / 3;
                // dx must be reset because the first loop left it with whichever sign its last
                // flip produced. Without the reset the second zigzag could mirror the first and
                // leave a gap.
                dx = width / 16;
                List<Point> pp2 = new ArrayList<>();
                while (sy2 < ey2) {
                    pp2.add(new Point((int) sx2, (int) sy2));

                    sx2 = sx2 + dx;
                    sy2 = sy2 + dy;


                    dx = -dx;

                    if (sy2 >= ey2) {
                        pp2.add(new Point((int) sx2, (int) ey2));
                        break;
                    }
                }

                // It closes along the right edge, back to the top-right corner.
                pp2.add(new Point(width, height * 2 / 3));
                pp2.add(new Point(width, 0));

                applyPolygon(pp2, newFrames, 7);
            }
            break;
            case 87: {
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(0, height / 3 - padding, width / 3, height / 3 + padding);
                r = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r2 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);

                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                // zigzag edge shared by the two upper polygons
                float sx = width * 2 / 3;
                float sy = 0;
                float ey = height * 2 / 3;
                float dx = width / 16;
                // Three steps instead of six, giving fewer and taller teeth than case 86. For
                // height 900 each step is 200 px.
                float dy = (ey - sy) / 3;
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(width / 3 - padding / 2, 0));
                while (sy < ey) {
                    pp.add(new Point((int) sx, (int) sy));

                    sx = sx + dx;
                    sy = sy + dy;

                    dx = -dx;

                    if (sy >= ey) {
                        pp.add(new Point((int) sx, (int) ey));
                        break;
                    }
                }


                pp.add(new Point(width / 3 - padding / 2, height * 2 / 3));

                applyPolygon(pp, newFrames, 6);


                float sx2 = width * 2 / 3;
                float sy2 = 0;
                float ey2 = height * 2 / 3;
                dx = width / 16;
                List<Point> pp2 = new ArrayList<>();
                while (sy2 < ey2) {
                    pp2.add(new Point((int) sx2, (int) sy2));

                    sx2 = sx2 + dx;
                    sy2 = sy2 + dy;


                    dx = -dx;

                    if (sy2 >= ey2) {
                        pp2.add(new Point((int) sx2, (int) ey2));
                        break;
                    }
                }

                pp2.add(new Point(width, height * 2 / 3));
                pp2.add(new Point(width, 0));

                applyPolygon(pp2, newFrames, 7);
            }
            break;

            case 88: {
                // A single bottom-left rectangle whose extent reaches half the padding past width
                // / 3. The polygons below meet it at height * 2 / 3 + padding / 2.
                rect2 = new Rect2(0, height * 2 / 3, width / 3 + padding / 2, height / 3);
                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width, 0));
                // The slanted divider runs from the top-right corner down to the corner of the
                // rectangle. The half-padding offset makes this shape overlap the rectangle's top
                // edge.
                pp.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp.add(new Point(0, height * 2 / 3 + padding / 2));
                applyPolygon(pp, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width, 0));
                pp2.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp2.add(new Point(width / 3, height));
                pp2.add(new Point(width, height));

                applyPolygon(pp2, newFrames, 3);
            }
            break;
            case 89: {
                rect2 = new Rect2(0, height * 2 / 3, width / 3 + padding / 2, height / 3);
                // The top-right rectangle overlaps the polygons by half the padding on its left
                // and bottom sides.
                rect1 = new Rect2(width * 2 / 3 - padding / 2, 0, width / 3 + padding / 2, height / 3 + padding / 2);
                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                    addFrameFromRect(rect1, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width * 2 / 3, 0));
                // This vertex is the bottom-left corner of rect1, so the polygon edge meets it.
                pp.add(new Point(width * 2 / 3, height / 3));
                pp.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp.add(new Point(0, height * 2 / 3 + padding / 2));
                applyPolygon(pp, newFrames, 3);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width * 2 / 3, height / 3));
                pp2.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp2.add(new Point(width / 3, height));
                pp2.add(new Point(width, height));
                pp2.add(new Point(width, height / 3));
                applyPolygon(pp2, newFrames, 4);
            }
            break;

            case 90: {
                rect2 = new Rect2(0, height * 2 / 3, width / 3 + padding / 2, height / 3);
                if (newFrames) {
                    addFrameFromRect(rect2, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }

                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 2, 0));
                pp.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp.add(new Point(0, height * 2 / 3 + padding / 2));
                applyPolygon(pp, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2, 0));
                pp2.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                // The right edge meets this divider at half height. That same point starts pp3, so
                // the two shapes share the edge.
                pp2.add(new Point(width, height / 2));
                pp2.add(new Point(width, 0));

                applyPolygon(pp2, newFrames, 3);

                List<Point> pp3 = new ArrayList<>();
                pp3.add(new Point(width / 3, height * 2 / 3 + padding / 2));
                pp3.add(new Point(width, height / 2));
                pp3.add(new Point(width, height));
                pp3.add(new Point(width / 3, height));
                applyPolygon(pp3, newFrames, 4);

            }
            break;

            case 91: {

                // Uses this.padding, which line 23 already set to the parameter, so the value is
                // the same as padding here. The cell reaches half the padding past the centre in
                // both directions.
                rect2 = new Rect2(0, 0, width / 2 + this.padding / 2, height / 2 + this.padding / 2);
                if (newFrames) {
                    addFrameFromRect(rect2, this.padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            imageView2.setStrokeWidth(this.padding);
                        }
                    }
                }

                List<Point> pp = new ArrayList<>();
                // The lower shape's diagonal runs from the centre to the bottom-right corner,
                // splitting the area outside the square cell into two polygons.
                pp.add(new Point(0, height / 2));
                pp.add(new Point(width / 2, height / 2));
                pp.add(new Point(width, height));
                pp.add(new Point(0, height));
                applyPolygon(pp, newFrames, 2);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 2, height / 2));
                pp2.add(new Point(width / 2, 0));
                pp2.add(new Point(width, 0));
                pp2.add(new Point(width, height));

                applyPolygon(pp2, newFrames, 3);


            }
            break;

            case 92: {
                rect2 = new Rect2(0, 0, width / 3, height / 3);
                rect1 = new Rect2(width / 3 - padding, 0, width * 2 / 3 + padding, height / 3);
                r = new Rect2(0, height / 3 - padding, width * 2 / 3, height / 3 + padding);

                r2 = new Rect2(width * 2 / 3 - padding, height / 3 - padding, width / 3 + padding, height / 3 + padding);
                r3 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);
                r4 = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width * 2 / 3 + padding, height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(rect1, padding);
                    addFrameFromRect(r, padding);

                    addFrameFromRect(r2, padding);
                    addFrameFromRect(r3, padding);

                    addFrameFromRect(r4, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 2) {
                                placeView(imageView2, rect1);
                            }
                            if (imageView2.paddingValue == 3) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, r2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r3);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r4);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;

            case 93: {

                // Polygons take cells 1 to 3, so the rectangles along the bottom are numbered 4 to
                // 6 in the loop below.
                List<Point> pp = new ArrayList<>();
                pp.add(new Point(0, 0));
                pp.add(new Point(width / 3, 0));
                pp.add(new Point(width / 2, height / 3));
                pp.add(new Point(width / 3, height * 2 / 3));
                pp.add(new Point(0, height * 2 / 3));
                applyPolygon(pp, newFrames, 1);

                List<Point> pp2 = new ArrayList<>();
                pp2.add(new Point(width / 3, 0));
                pp2.add(new Point(width / 2, height / 3));
                pp2.add(new Point(width, height / 3));
                pp2.add(new Point(width, 0));

                applyPolygon(pp2, newFrames, 2);

                List<Point> pp3 = new ArrayList<>();
                pp3.add(new Point(width / 2, height / 3));
                pp3.add(new Point(width / 3, height * 2 / 3));
                pp3.add(new Point(width, height * 2 / 3));
                pp3.add(new Point(width, height / 3));
                applyPolygon(pp3, newFrames, 3);


                rect2 = new Rect2(0, height * 2 / 3 - padding, width / 3, height / 3 + padding);

                r = new Rect2(width / 3 - padding, height * 2 / 3 - padding, width / 3 + padding, height / 3 + padding);
                r2 = new Rect2(width * 2 / 3 - padding, height * 2 / 3 - padding, width - (width * 2 / 3 - padding), height / 3 + padding);

                if (newFrames) {
                    addFrameFromRect(rect2, padding);

                    addFrameFromRect(r, padding);
                    addFrameFromRect(r2, padding);

                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;

                            // Starts at 4 because cells 1 to 3 are the polygons above.
                            if (imageView2.paddingValue == 4) {
                                placeView(imageView2, rect2);
                            }
                            if (imageView2.paddingValue == 5) {
                                placeView(imageView2, r);
                            }
                            if (imageView2.paddingValue == 6) {
                                placeView(imageView2, r2);
                            }

                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
            }
            break;


            default:
                // Unknown indexes fall back to one full-size cell, like case 0.
                if (newFrames) {
                    addFrame(0, 0, width, height, padding);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        if (view instanceof MaskedImageView) {
                            final MaskedImageView imageView2 = (MaskedImageView) view;
                            if (imageView2.paddingValue == 1) {
                                placeView(imageView2, 0, 0, width, height);
                            }
                            imageView2.setStrokeWidth(padding);
                        }
                    }
                }
                break;
        }
    }


}
