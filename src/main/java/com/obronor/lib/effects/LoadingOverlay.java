/*
 * Shows and hides a container view inside its parent, fading it in or out. While the container is
 * shown, the parent's other visible children are hidden, and the parent itself is hidden once no
 * child is left visible. The static current points at the overlay on screen: show() hides the
 * previous one, and hide() clears it. Inside the container, the children with ids loading and
 * warning are switched by showLoading, showWarning and stopLoading.
 */
package com.obronor.lib.effects;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.res.R;
import com.obronor.lib.listener.ObjectCallback;
import com.obronor.lib.utils.LoadingDialog;
import com.jalmebex.gallery.GalleryListener;

/**
 * Only one overlay is shown at a time; the static current tracks it so a new show() can hide the
 * previous one and SelectableLayout.select can dismiss it.
 */
public class LoadingOverlay {
	public static LoadingOverlay current = null;
	
	Context context;
	String serverUrl = "http://www.server.example:8789/server.ashx";
	GalleryListener gallery;
	public void setGallery(GalleryListener gallery){
		this.gallery = gallery;
	}
	ObjectCallback listener;
	public void setListener(ObjectCallback listener){
		this.listener = listener;
	}
	
	ViewGroup container;
	
	LoadingDialog helper = null;
	
	boolean loading = false;
	
	public void show(){
		// Calling show() on the overlay that is already current does nothing, so a repeated call
		// does not restart the fade or touch the siblings.
		if (current != this){
			ViewGroup parent = (ViewGroup) container.getParent();
			// A previous hide() may have set the parent GONE, and the container cannot appear
			// until the parent is visible again.
			if (parent.getVisibility() == ViewGroup.GONE){
				parent.setVisibility(ViewGroup.VISIBLE);
			}
			container.setVisibility(ViewGroup.VISIBLE);
			container.bringToFront();
			Animation an = AnimationUtils.loadAnimation(context, R.anim.fade_in);
			container.setAnimation(an);
			// Each child is cast to ViewGroup, so every child of the parent has to be a ViewGroup
			// or this loop throws ClassCastException.
			for (int i = 0; i < parent.getChildCount(); i++){
				ViewGroup child = (ViewGroup) parent.getChildAt(i);
				if ((child != container) && (child.getVisibility() == ViewGroup.VISIBLE)){
					child.setVisibility(ViewGroup.GONE);
				}
			}
			// This runs after the siblings are gone. If the old overlay shares this parent, its
			// hide() finds this container visible and returns early, so the parent stays shown and
			// current is set here.
			if (current != null){
				current.hide();
			}
			current = this;
		}
	}
	
	public void hide(){
		// The container is always hidden. The parent is hidden and current is cleared only when no
		// other child is still visible. current is set to null even when another overlay is
		// current.
		container.setVisibility(ViewGroup.GONE);
		container.bringToFront();
		Animation an = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		container.setAnimation(an);

		ViewGroup parent = (ViewGroup) container.getParent();
		for (int i = 0; i < parent.getChildCount(); i++){
			ViewGroup child = (ViewGroup) parent.getChildAt(i);
			if ((child != container) && (child.getVisibility() == ViewGroup.VISIBLE)){
				return;
			}
		}
		if (parent.getVisibility() == ViewGroup.VISIBLE){
			parent.setVisibility(ViewGroup.GONE);
		}
		current = null;
	}
	public boolean isVisible(){
		return (container.getVisibility() == ViewGroup.VISIBLE);
	}
	
	/**
	 * Swaps the warning child for the loading child, but only while the loading flag is false.
	 */
	void showLoading(){
		if (!loading){
			ViewGroup warning = (ViewGroup) container.findViewById(R.id.warning);
			warning.setVisibility(ViewGroup.GONE);
			ViewGroup loading = (ViewGroup) container.findViewById(R.id.loading);
			loading.setVisibility(ViewGroup.VISIBLE);
			Log.d("showLoading", "showLoading");
		}
	}
	
	void showWarning(){
		if (!loading){
			ViewGroup loading = (ViewGroup) container.findViewById(R.id.loading);
			loading.setVisibility(ViewGroup.GONE);
			ViewGroup warning = (ViewGroup) container.findViewById(R.id.warning);
			warning.setVisibility(ViewGroup.VISIBLE);
			Log.d("showWarring", "showWarring");
		}
		else{
			pause(5000);
		}
	}
	
	/**
	 * Clears the flag first so that later showLoading and showWarning calls act again, then hides
	 * both children.
	 */
	void stopLoading(){
		loading = false;
		ViewGroup loading = (ViewGroup) container.findViewById(R.id.loading);
		loading.setVisibility(ViewGroup.GONE);
		ViewGroup warning = (ViewGroup) container.findViewById(R.id.warning);
		warning.setVisibility(ViewGroup.GONE);
		Log.d("stopLoading", "stopLoading");
	}
	
	void pause(int millis){
	}
}
