/*
 * Carries what one playback needs: the container to play in, a view, a VideoPlayListener and an
 * optional click listener. VideoPlayerManager.play reads it and passes it on to VideoPlayer.play.
 */
package com.video.player.sogo;

import android.view.View;
import android.view.ViewGroup;

public class PlayRequest {

	/**
	 * Returns the same request, so it can be chained after create.
	 */
	public PlayRequest setClickListener(View.OnClickListener clickListener){
		this.clickListener = clickListener;
		return this;
	}

	public ViewGroup container;
	public View view;
	public VideoPlayListener callback;
	/**
	 * Package-private. VideoPlayerManager reads it only when it builds a new player, so it has no
	 * effect on a player that is reused.
	 */
	View.OnClickListener clickListener;
	/**
	 * Leaves clickListener null. Use createWithClickListener or setClickListener to supply one.
	 */
	public static PlayRequest create(ViewGroup container, View view, VideoPlayListener callback) {
		PlayRequest request = new PlayRequest();
		request.container = container;
		request.view = view;
		request.callback = callback;
		return request;
	}
	
	public static PlayRequest createWithClickListener(ViewGroup container, View view,
			VideoPlayListener callback, View.OnClickListener clickListener) {
		PlayRequest request = new PlayRequest();
		request.container = container;
		request.view = view;
		request.callback = callback;
		request.clickListener = clickListener;
		return request;
	}
}
