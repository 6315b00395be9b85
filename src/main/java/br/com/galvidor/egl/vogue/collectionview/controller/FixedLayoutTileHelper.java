package br.com.galvidor.egl.vogue.collectionview.controller;

import br.com.galvidor.egl.vogue.model.Tile;

/**
 * Keeps track of a tile and its load state for interacting with the view.
 *
 */
public class FixedLayoutTileHelper {

	public enum TileLoadState {
		NONE, TILE_ASSETS_AND_OVERLAYS;
	}

	public final Tile tile;

	/**
	 * Starts at NONE. This class enforces no order between states; callers set it.
	 */
	private TileLoadState _loadState = TileLoadState.NONE;

	public FixedLayoutTileHelper(Tile tile) {
		this.tile = tile;
	}

	public TileLoadState getLoadState() {
		return _loadState;
	}

	public void setLoadState(TileLoadState loadState) {
		_loadState = loadState;
	}
}
