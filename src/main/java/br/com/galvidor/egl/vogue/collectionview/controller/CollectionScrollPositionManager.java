package br.com.galvidor.egl.vogue.collectionview.controller;

import br.com.galvidor.egl.vogue.collectionview.controller.NavigationController.ScrollDescriptor;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.ChunkElementsAddedData;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.CollectionScrollPosition;
import br.com.galvidor.egl.vogue.model.IChunkList;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.signal.PropertyChange;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.signal.Signal.Handler;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.signal.SignalFactory.SignalImpl;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the scroll position of one collection element. In COLLECTION_FRAGMENT mode it owns the
 * position and writes it back to the element. In PINNING mode it only mirrors changes made on the
 * element, and every setter throws IllegalStateException.
 */
public class CollectionScrollPositionManager {

	/**
	 * Shared by every instance. When set, the next COLLECTION_FRAGMENT construction that takes the
	 * reset path skips resetting element positions and clears the flag, so one set covers one
	 * construction.
	 */
	public static boolean IS_ROTATING = false;
	/**
	 * The mode of the scroll position manager: either for a
	 * collection fragment or in PINNING mode.
	 */
	public static enum ScrollPositionManagerMode {
		COLLECTION_FRAGMENT, PINNING;
	}

	private CollectionScrollPosition _scrollPosition = null;
	private final SignalImpl<PropertyChange<CollectionScrollPositionManager>> _scrollChangedSignal;
	private final CollectionElement _collectionElement;
	private final ScrollPositionManagerMode _managerMode;

	public CollectionScrollPositionManager(CollectionElement collectionElement, Collection collection,
			ScrollPositionManagerMode managerMode, SignalFactory signalFactory, boolean isDirectOpenTo) {
		_collectionElement = collectionElement;
		_managerMode = managerMode;
		_scrollChangedSignal = signalFactory.createSignal();

		// Add abstract chunk list handlers that manage the large scope
		// operations on the loaded
		// chunks in the collection.
		final IChunkList chunks = collection.getChunks();
		// The handler fields are assigned by their initializers before this constructor body runs,
		// so they are already non-null here.
		chunks.getChunkMergedSignal().add(_chunkMergedHandler);

		// See if there is a CollectionScrollPosition on this element. If so,
		// attempt to find the chunk and
		// viewable position and set the manager's scroll position to that.
		// If not, set the scroll position manager to the beginning.

		String focusEntityName = null;
		int viewablePosition = 0;

		ISignalingPagedChunk subscribedChunk = null;
		ArrayList<CollectionElement> initialViewableElements = null;

		// Without a stored position, focusEntityName stays null and the position starts at the
		// beginning.
		final CollectionScrollPosition storedPosition = _collectionElement.getScrollPosition();
		if (storedPosition != null) {
			focusEntityName = storedPosition.getFocusEntityName();
		}

		// Reset the scroll positions based upon the reading position
		if (_managerMode == ScrollPositionManagerMode.COLLECTION_FRAGMENT) {
			if (Collection.ReadingPosition.RESET.equals(collection.getReadingPosition())
					|| _collectionElement.getCollection() == null) {
				if (!IS_ROTATING) {
					// Clears the stored position of every element in every loaded chunk. Only the
					// focus name read above survives this.
					for (ISignalingPagedChunk chunk : chunks.getChunks()) {
						for (CollectionElement ce : chunk.getElementsClone()) {
							ce.resetScrollPosition();
						}
					}
				} else {
					IS_ROTATING = false;
				}
				// Unless opened directly, a nested collection that opens to the content view
				// drops the focus entity name.
				if (!collectionElement.isTopLevelCollection() && collection != null
						&& collection.getOpenTo() == Collection.OpenTo.CONTENT_VIEW && !isDirectOpenTo) {
					focusEntityName = null;
				}
			}
		}

		// If there is a content element name already set on the interval, go
		// find the chunk that the entity should be on.
		if (focusEntityName != null) {
			// The first match wins, in chunk order and then list order. With duplicate names,
			// later chunks are never checked. viewablePosition is an index into that chunk's
			// viewable list.
			for (ISignalingPagedChunk chunk : chunks.getChunks()) {
				// The copy is the exact list stored in the scroll position, so the index found
				// here stays valid against it.
				ArrayList<CollectionElement> viewableElements = new ArrayList<CollectionElement>(chunk.getViewableElements());
				for (int i = 0; i < viewableElements.size(); i++) {
					CollectionElement ce = viewableElements.get(i);
					if (focusEntityName.equals(ce.getContentElement().getName())) {
						viewablePosition = i;
						subscribedChunk = chunk;
						initialViewableElements = viewableElements;
						break;
					}
				}
				// If the chunk was set above, break.
				if (subscribedChunk != null) {
					break;
				}
			}
		}

		// This also pertains in the case that the content id cannot be found in
		// the loaded chunks. In that case we set the position to the first
		// item.
		if (subscribedChunk == null) {
			DpsLog.d(DpsLogCategory.VIEW_CONTROLLER, "Setting scroll position to beginning for content name %s and collection %s",  focusEntityName, collection.getId());
			subscribedChunk = collection.getLeadingChunk();
			initialViewableElements = new ArrayList<CollectionElement>(subscribedChunk.getViewableElements());

			if (subscribedChunk.currentViewableSize() > 0) {
				focusEntityName = subscribedChunk.getViewableElement(0).getContentElement().getName();
			}
			viewablePosition = 0;
		}

		// Listen for elements added to the subscribed chunk.
		subscribedChunk.getElementsAddedSignal().add(_elementsAddedHandler);

		// Set the scroll position
		// at the location attached to the CollectionElement.
		_scrollPosition = new CollectionScrollPosition(viewablePosition, viewablePosition, viewablePosition,
				focusEntityName, subscribedChunk, initialViewableElements);

		/*
		 * Update the viewable position if the chunk now has more
		 * viewable elements than the initial list
		 */
		if (subscribedChunk.getViewableElements().size() > initialViewableElements.size()) {
			// Elements may have been added to the chunk after the snapshot above. This remaps the
			// focus by name onto a fresh copy, so the index points at the same element.
			_scrollPosition = getUpdatedScrollPositionWithFocusEntityName(_scrollPosition, subscribedChunk,
					new ArrayList<CollectionElement>(subscribedChunk.getViewableElements()));
		}

		// Start listening to changes to either set the position on the pinning element
		// or listen for the pinning element to change.
		if (_managerMode == ScrollPositionManagerMode.PINNING) {
			// In PINNING mode nothing is written to the element. The position changes only through
			// _scrollPositionChangeHandler.
			_collectionElement.getChangedSignal().add(_scrollPositionChangeHandler);
		} else {

			// The initial position is written back and persisted, with this manager as the
			// descriptor's source.
			_collectionElement.setScrollPosition(_scrollPosition, new ScrollDescriptor(this, false), false);
			_collectionElement.backgroundPersist();
		}
	}


	/**
	 * The viewable-list check compares references, not contents. A position built from any other
	 * list instance counts as stale and is remapped by focus name onto the current list, unless
	 * forceSetToNewInterval is true. Signals are dispatched after the lock is released.
	 */
	public void setScrollPosition(CollectionScrollPosition collectionScrollPosition,
			ScrollDescriptor scrollDescriptor,
			boolean forceMetaDataSync,
			boolean forceSetToNewInterval) {
		if (_managerMode == ScrollPositionManagerMode.PINNING) {
			throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
		}
		boolean mustNotifyViewableIndexChange = false;

		CollectionScrollPosition originalScrollPosition = null;
		synchronized (this) {
			// This block of code is in synchronized block because
			// this method is mutating the scroll position of the manager.
			originalScrollPosition = _scrollPosition;

			// Test to see if the viewable elements have changed. If they have,
			// discard this scroll position and create a new one with the
			// current viewable element list.
			if (!forceSetToNewInterval && originalScrollPosition.getViewableElements() != collectionScrollPosition.getViewableElements()) {
				DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Attempted to set a scroll position using an old set of viewable elements.");

				// Use the current viewable interval to populate a new interval that
				// is set on this scroll position manager
				collectionScrollPosition = getUpdatedScrollPositionWithFocusEntityName(
						collectionScrollPosition, originalScrollPosition.getChunk(),
						originalScrollPosition.getViewableElements());
			}

			// When forceSetToNewInterval is true, the position is replaced even if it is equal to
			// the current one.
			if (!originalScrollPosition.equals(collectionScrollPosition) || forceSetToNewInterval) {

				// Notify only if the index window differs from the current one.
				if (!originalScrollPosition.equalsIntervalIndexWindow(collectionScrollPosition)) {
					mustNotifyViewableIndexChange = true;
				} else {
					mustNotifyViewableIndexChange = false;
				}

				_scrollPosition = collectionScrollPosition;
			}
		}

		// With forceMetaDataSync, the element is written and the signal fires even when nothing
		// changed. In that case the old and new values in the event are the same position.
		if (mustNotifyViewableIndexChange || forceMetaDataSync || forceSetToNewInterval) {
			// Set the scroll position on the managed collection element.
			_collectionElement.setScrollPosition(collectionScrollPosition, null, forceMetaDataSync);

			// Broadcast the scroll changed signal.
			_scrollChangedSignal
				.dispatch(new PropertyChange<CollectionScrollPositionManager>(this, "scrollPosition",
					originalScrollPosition, _scrollPosition, scrollDescriptor));
		}
	}

	public synchronized CollectionScrollPosition getScrollPosition() {
		return _scrollPosition;
	}

	/**
	 * When the name is not in the current viewable list, this logs and returns without any write
	 * or signal. Otherwise it builds a zero-width window where left, right and focus all equal the
	 * index. Because a new object is always built, the identity check below always passes once
	 * reached.
	 */
	void setScrollPosition(String focusEntityName, ScrollDescriptor descriptor) {
		if (_managerMode == ScrollPositionManagerMode.PINNING) {
			throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
		}

		CollectionScrollPosition oldScrollPosition;
		CollectionScrollPosition newScrollPosition;
		synchronized(this) {
			oldScrollPosition = _scrollPosition;

			// Find the CollectionElement for the given element name in the viewable collection.
			final int index = oldScrollPosition.getViewablePosition(focusEntityName);
			if (index == -1) {
				DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Failed to scroll to element. Element not found %s", focusEntityName);
				return;
			}

			// Set a new CollectionScrollPosition for the focused element on the current chunk.
			_scrollPosition = new CollectionScrollPosition(index, index, index, focusEntityName, oldScrollPosition.getChunk(), oldScrollPosition.getViewableElements());

			newScrollPosition = _scrollPosition;
		}

		if (oldScrollPosition != newScrollPosition) {
			_collectionElement.setScrollPosition(newScrollPosition, null, false);
			_scrollChangedSignal.dispatch(new PropertyChange<CollectionScrollPositionManager>(
				this, "scrollPosition", oldScrollPosition, newScrollPosition, descriptor));
		}
	}

	/**
	 * forceSignalDispatchOnEmptyUpdate is passed on as forceMetaDataSync.
	 */
	public void setScrollPosition(CollectionElement element, ScrollDescriptor descriptor, boolean forceSignalDispatchOnEmptyUpdate) {
		if (_managerMode == ScrollPositionManagerMode.PINNING) {
			throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
		}

		final String focusEntityName = element.getContentElement().getName();
		if (focusEntityName == null) {
			// Without a name, position by the element's index on the current chunk.
			CollectionScrollPosition newScrollPosition;
			int index = element.getIndex();

			synchronized(this) {
				CollectionScrollPosition oldScrollPosition = _scrollPosition;
				newScrollPosition = new CollectionScrollPosition(index, index, index, null, oldScrollPosition.getChunk(), oldScrollPosition.getViewableElements());
			}
			// The new position reuses the current viewable list, so the staleness check in the
			// main setter passes without a remap.
			setScrollPosition(newScrollPosition, descriptor, forceSignalDispatchOnEmptyUpdate, false);
		} else {
			setScrollPosition(focusEntityName, descriptor);
		}
	}

	public Signal<PropertyChange<CollectionScrollPositionManager>> getPositionChangedSignal() {
		return _scrollChangedSignal;
	}

	/**
	 * Creates an updated collection position with the currently loaded chunk and viewable elements
	 * using the previous focus entity name.
	 * @param previousPosition The previous collection position.
	 * @param chunk the updated chunk.
	 * @param viewableElements the updated list of viewable elements.
	 * @return A CollectionScrollPosition updated with the focus entity from the previous position
	 * using the newly given chunk and viewable elements.
	 */
	protected CollectionScrollPosition getUpdatedScrollPositionWithFocusEntityName(
			CollectionScrollPosition previousPosition,
			ISignalingPagedChunk chunk,
			List<CollectionElement> viewableElements) {

		// This keeps the window's offsets around the focus. For example, left 3, focus 5, right 8
		// gives offsets 2 and 3. With the focus found at 10 in the new list, that becomes start 8
		// and end 13. Start and end are not clamped to the list bounds.
		CollectionScrollPosition interval;
		String focusEntityName = previousPosition.getFocusEntityName();
		if (focusEntityName == null) {
			DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Previous scroll position did not contain a content element id. Resetting scroll position.");
			interval = new CollectionScrollPosition(0, 0, 0, null, chunk, viewableElements);
		} else {

			int viewablePosition = getViewablePosition(focusEntityName, viewableElements);

			if (viewablePosition < 0 || viewablePosition >= viewableElements.size()) {// viewable position is less than zero or outside the bounds of the viewable indices, reset interval
				DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Viewable position is outside the bounds of the chunk. Resetting scroll position.");
				viewablePosition = 0;
				// Falling out of range also drops the focus name to null, so later remaps reset to
				// 0 as well.
				interval = new CollectionScrollPosition(0, 0, viewablePosition, null, chunk, viewableElements);
			} else {

				int leftOffset = previousPosition.getFocusIndex() - previousPosition.getLeftIndex();
				int rightOffset = previousPosition.getRightIndex() - previousPosition.getFocusIndex();

				int start = viewablePosition - leftOffset;
				int end = viewablePosition + rightOffset;

				interval = new CollectionScrollPosition(start, end, viewablePosition, previousPosition.getFocusEntityName(), chunk, viewableElements);
			}
		}

		return interval;
	}

	/**
	 * returns the index of the element with the provided element name in the given viewable elements
	 *
	 * @param contentElementName the content element name to look for
	 * @return the index of the element, or -1 if not found
	 */
	protected int getViewablePosition(String contentElementName, List<CollectionElement> viewableElements) {
		// A linear scan that returns the first match; elements without a content name never match.
		int index = 0;
		for (CollectionElement viewableElement : viewableElements) {
			if (contentElementName.equals(viewableElement.getContentElement().getName())) {
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * Removes the listeners this manager added to the chunks and the element.
	 */
	public synchronized void onDestroy() {
		// The chunk-merged handler is removed from this collection's chunks. It must be the same
		// Collection passed to the constructor, or that handler stays attached.
		Collection collection = (Collection) _collectionElement.getContentElement();
		IChunkList chunks = collection.getChunks();

		// remove handlers from the abstract chunk list.
		chunks.getChunkMergedSignal().remove(_chunkMergedHandler);

		// remove handlers from the viewable chunk. This is
		// the one that is being viewed and listened to.
		_scrollPosition.getChunk().getElementsAddedSignal().remove(_elementsAddedHandler);
		_collectionElement.getChangedSignal().remove(_scrollPositionChangeHandler);
	}

	// -------------------------------------------
	//
	// CHUNK MODIFICATION HANDLERS
	//
	// -------------------------------------------

	// Listens for elements added to the viewable chunk so that
	// the interval positions can be adjusted.
	private final Handler<ChunkElementsAddedData> _elementsAddedHandler = new Handler<ChunkElementsAddedData>() {

		@Override
		public void onDispatch(final ChunkElementsAddedData data) {
			CollectionScrollPosition oldInterval;

			synchronized(CollectionScrollPositionManager.this) {
				// capture the old interval for the change event
				oldInterval = _scrollPosition;
				// Elements have been added to the currently viewable chunk. Update the viewable indices accordingly.
				_scrollPosition = getUpdatedScrollPositionWithFocusEntityName(oldInterval, data.chunk, new ArrayList<CollectionElement>(data.chunk.getViewableElements()));
			}

			DpsLog.d(DpsLogCategory.VIEW_CONTROLLER, "Elements added to the chunk. Updating scroll position from %s <<< TO >>> %s.", oldInterval, _scrollPosition);
			// The signal is dispatched on every elements-added event, even when the position is
			// unchanged.
			_scrollChangedSignal.dispatch(new PropertyChange<CollectionScrollPositionManager>(CollectionScrollPositionManager.this, "scrollPosition", oldInterval, _scrollPosition, new ScrollDescriptor(CollectionScrollPositionManager.this, false)));
		}
	};

	/**
	 * Listens to chunk merged events on the chunk list. If the merge includes the current viewable chunk,
	 * the elements added listener is moved from the old chunk to the new chunk.
	 */
	private final Handler<PropertyChange<IChunkList>> _chunkMergedHandler = new Handler<PropertyChange<IChunkList>>() {

		@Override
		public void onDispatch(PropertyChange<IChunkList> event) {
			final ISignalingPagedChunk oldChunk = (ISignalingPagedChunk) event.getOldValue();
			final ISignalingPagedChunk newChunk = (ISignalingPagedChunk) event.getNewValue();
			synchronized (CollectionScrollPositionManager.this) {
				final CollectionScrollPosition interval = _scrollPosition;
				// The subscription and the stored position move to newChunk. The window and its list
				// stay until the next elements-added event remaps them onto data.chunk.
				if (interval.getChunk() == oldChunk) {
					interval.getChunk().getElementsAddedSignal().remove(_elementsAddedHandler);
					newChunk.getElementsAddedSignal().add(_elementsAddedHandler);
					_scrollPosition = new CollectionScrollPosition(interval.getLeftIndex(), interval.getRightIndex(), interval.getFocusIndex(),
							interval.getFocusEntityName(), newChunk, interval.getViewableElements());
				}
			}
		}
	};

	/**
	 * Initial set up does not occur for collections that are in pinning mode.
	 * Instead they wait for a change signal from the collection element.
	 */
	private final Handler<List<PropertyChange<CollectionElement>>> _scrollPositionChangeHandler = new Handler<List<PropertyChange<CollectionElement>>>() {

		@Override
		public void onDispatch(List<PropertyChange<CollectionElement>> listItemEvents) {
			for (PropertyChange<CollectionElement> listItemEvent : listItemEvents) {
				if ("scrollPosition".equals(listItemEvent.getPropertyName())) { // We only care about scroll position changes.
					final CollectionScrollPosition interval = (CollectionScrollPosition) listItemEvent.getNewValue();
					// The break ends the whole loop, so the remaining events in this batch are
					// skipped.
					if (interval.getViewableElements() == null) { // If the viewable elements have not been set, stop.
						break;
					} else {
						CollectionScrollPosition originalInterval;
						synchronized(CollectionScrollPositionManager.this) {
							originalInterval = _scrollPosition;
							// The incoming position is adopted without an equality check, so every
							// scrollPosition event is re-dispatched.
							_scrollPosition = interval;
						}
						// broadcast the scroll position change.
						final ScrollDescriptor descriptor = new ScrollDescriptor(CollectionScrollPositionManager.this, false);
						_scrollChangedSignal.dispatch(new PropertyChange<CollectionScrollPositionManager>(CollectionScrollPositionManager.this, "scrollPosition", originalInterval, interval, descriptor));
					}
				}
			}
		}
	};
}
