/*
 * Shows the user's continue-watching bookmarks and favorites in one RecyclerView grid and lets the
 * user select and delete entries through an action mode. The grid adapter is linked to a carousel
 * adapter that holds the bookmarks. updateData starts a full watchlist update with a fresh
 * MyWatchListUpdaterDelegate and marks any earlier delegate cancelled, so its late callbacks are
 * dropped. The delegate fills the favorite cards, hands the bookmarks to the carousel and queues a
 * job that turns them into continue-watching bookmarks. Bookmark notifications, resuming the
 * fragment and un-hiding it each start another update. Edit mode is always pushed to both adapters
 * together.
 */
package be.lorvonix.yelo4.watchlist;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.bookmark.ContinueWatchingBookmark;
import be.lorvonix.YeloCore.bookmark.GetContinueWatchingBookmarksJob;
import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.ContentType;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.MyListEntryType;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistEditor;
import be.lorvonix.yelo.yeloappcommon.WatchlistEditorDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistFullUpdater;
import be.lorvonix.yelo.yeloappcommon.WatchlistFullUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.card.CardViewPool;
import be.lorvonix.yelo4.card.FavoriteCard;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.events.HideLoadingIndicators;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.main.YeloFragment;
import be.lorvonix.yelo4.util.GridSpacingItemDecoration;
import be.lorvonix.yelo4.util.YeloDrawerSectionBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContinueWatchingFragment extends YeloFragment
{

	private static final String			TAG	= "ContinueWatchingFragment";
	/**
	 * Holds the delete item only while the edit action mode's menu exists. It is null at other
	 * times, which updateDeleteCounter checks before changing the icon.
	 */
	MenuItem							mTrashIcon;
	private ContentLoadingProgressBar	mProgressBar;
	private View						mEmptyView;
	private NotificationDelegate		mBookmarkNotificationDelegate;

	/**
	 * These two flags decide whether onCreateOptionsMenu shows the select item, and they are kept
	 * even while the fragment is detached.
	 */
	private boolean						mUserHasFavorites;
	private boolean						mHasBookmarks;
	private boolean						mEditMode;

	/**
	 * The grid adapter receives the carousel adapter in init, and grid position 0 follows the
	 * carousel's data, as the notify calls on position 0 below show.
	 */
	FavoritesGridAdapter			mFavoritesGridAdapter;
	ContinueWatchingCarouselAdapter	mContinueWatchingCarouselAdapter;
	RecyclerView					favoritesGrid;

	/**
	 * The update in flight, if any; updateData marks it cancelled before replacing it, and each
	 * branch that ends the update chain sets it back to null.
	 */
	private MyWatchListUpdaterDelegate mUpdater;

	private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback()
	{
		@Override
		public boolean onCreateActionMode( ActionMode mode, Menu menu )
		{
			final MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate( R.menu.discover_continuewatching_edit_actions, menu );

			// keep the trash item so the delete counter can update its state
			mTrashIcon = menu.findItem( R.id.remove );
			mTrashIcon.setTitle( Glossary.localizedString( "default_continue_watching_delete_action" ) );
			MenuItemCompat.setContentDescription( mTrashIcon, mTrashIcon.getTitle() );

			// Creating the action mode is what puts both adapters into edit mode; destroying it
			// undoes that in onDestroyActionMode.
			toggleEditMode( true );
			return true;
		}

		@Override
		public boolean onPrepareActionMode( ActionMode mode, Menu menu )
		{
			// Returning false tells the framework the menu was not changed on prepare.
			return false;
		}

		@Override
		public boolean onActionItemClicked( ActionMode mode, MenuItem item )
		{
			if ( item.getItemId() == R.id.remove )
			{
				String title, subtitle;
				int selectedBookmarks = mContinueWatchingCarouselAdapter.getDeleteCount();
				int selectedFavorites = mFavoritesGridAdapter.getDeleteCount();
				// The summed selection count picks the wording: exactly one selected item gets the
				// single title and subtitle, while zero or two or more get the plural ones.
				if ( selectedBookmarks + selectedFavorites == 1 )
				{
					title = Glossary.localizedString( "default_watchlist_delete_single_title" );
					subtitle = Glossary.localizedString( "default_watchlist_delete_single_subtitle" );
				}
				else
				{
					title = Glossary.localizedString( "default_watchlist_delete_title" );
					subtitle = Glossary.localizedString( "default_watchlist_delete_subtitle" );
				}
				YeloAlertDialog.with( getActivity() )
							   .setTitle( title )
							   .setMessage( subtitle )
							   .setPositiveButton( Glossary.localizedString( "default_action_delete" ),
												   ( dialog, which ) -> {

													   // A remove event is submitted for each selected
													   // favorite and bookmark before the edit request is
													   // built, reading the same selection lists.
													   for ( FavoriteItem fav : mFavoritesGridAdapter.getDeleteFavorites() )
													   {
														   ClientEvent.createRemoveFromMyList( MyListEntryType.TN_FAVORITE, ContentType.TN_SVOD )
																	  .contentTitle( fav
																			  .getAssetMeta()
																			  .getTitle() )
																	  .contentId( fav.getAssetId() )
																	  .submit();
													   }
													   for ( BookmarkItem bi : mContinueWatchingCarouselAdapter.getDeleteBookmarks() )
													   {
														   ClientEvent.createRemoveFromMyList( MyListEntryType.TN_BOOKMARK, ContentType.TN_SVOD )
																	  .contentTitle( bi.getAssetMeta().getTitle() )
																	  .contentId( bi.getAssetId() )
																	  .submit();
													   }
													   // One editor request both hides the selected
													   // bookmarks and removes the selected favorites; the
													   // adapters are updated right below instead of in the
													   // callback, so the list changes without waiting for
													   // the server.
													   Watchlist.createWatchlistEditor()
															   .addBookmarksHideRequest( mContinueWatchingCarouselAdapter
																	   .getDeleteBookmarks() )
															   .addFavoritesRemoveRequest( mFavoritesGridAdapter.getDeleteFavorites() )
															   .submit( new WatchlistEditorDelegate()
													   {

														   @Override
														   public void onWatchlistEditFinished( WatchlistEditor editor, ArrayList< be.lorvonix.yelo.yeloappcommon.Error > errors )
														   {

														   }
													   } );

													   // update adapters
													   mFavoritesGridAdapter.deleteSelected();

													   // Counts before and after the delete show whether
													   // the carousel just went from having items to having
													   // none.
													   boolean bookMarkWasZero = mContinueWatchingCarouselAdapter.getItemCount() == 0;
													   mContinueWatchingCarouselAdapter.deleteSelected();
													   boolean bookMarkIsZero = mContinueWatchingCarouselAdapter.getItemCount() == 0;

													   // When the carousel becomes empty, the grid is told
													   // its position 0 is gone; with no grid items left,
													   // three positions from 0 are reported removed
													   // instead of one.
													   if ( !bookMarkWasZero && bookMarkIsZero )
													   {
														   if ( mFavoritesGridAdapter
																   .getItemCount() == 0 )
															   mFavoritesGridAdapter
																	   .notifyItemRangeRemoved( 0, 3 );
														   else
															   mFavoritesGridAdapter.notifyItemRemoved( 0 );
													   }

													   setHasFavorites( mFavoritesGridAdapter.getItemCount() > 0 );
													   setHasBookmarks( mContinueWatchingCarouselAdapter.getItemCount() > 0 );
													   // Waiting for the remove animation's duration lets
													   // the removals play before the action mode closes;
													   // if the action mode was already closed, updateEmpty
													   // is not called here.
													   favoritesGrid.postDelayed( () -> {
														   if ( getActionMode() != null )
														   {
															   getActionMode().finish();
															   updateEmpty();
														   }
													   }, favoritesGrid.getItemAnimator().getRemoveDuration() );
												   } )
							   .show();
				return true;
			}

			return false;
		}

		@Override
		public void onDestroyActionMode( ActionMode mode )
		{
			// The menu is going away, so the trash reference is dropped before edit mode is turned
			// off.
			mTrashIcon = null;
			toggleEditMode( false );
		}
	};

	/**
	 * Needs favoritesGrid to be set, so it runs from onCreateView after the views are found.
	 * Columns come from screen width minus both side paddings, divided by the favorite cell width
	 * and floored. For example, 1080 px wide with 16 px padding and 250 px cells gives 1048 / 250
	 * = 4.19, which is 4 columns.
	 */
	private void init()
	{
		mContinueWatchingCarouselAdapter = new ContinueWatchingCarouselAdapter( this );

		mFavoritesGridAdapter = new FavoritesGridAdapter( this );
		favoritesGrid.setAdapter( mFavoritesGridAdapter );
		mFavoritesGridAdapter.setContinueWatchingAdapter( mContinueWatchingCarouselAdapter );

		int spacing = getResources().getDimensionPixelSize( R.dimen.favorite_grid_spacing );

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize( size );

		int width = size.x;

		width -= getResources().getDimensionPixelSize( R.dimen.continue_watching_padding_horizontal ) * 2;
		int columns = ( int ) Math.floor( ( float ) width / CardViewPool.getInstance().getCellWidth( CardViewPool.GridType.Favorites ) );
		final GridLayoutManager layoutManager = new GridLayoutManager( getContext(), columns );
		favoritesGrid.setLayoutManager( layoutManager );
		GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize( int position )
			{
				// Favorite cards take one column each; every other view type spans the full row.
				if ( mFavoritesGridAdapter.getItemViewType( position ) == FavoritesGridAdapter.Type.FavoriteCard.ordinal() )
				{
					return 1;
				}
				return columns;
			}
		};
		layoutManager.setSpanSizeLookup( spanSizeLookup );

		// The decoration gets the same column count and span lookup, so its spacing matches the
		// layout.
		GridSpacingItemDecoration decoration = new GridSpacingItemDecoration( columns, spacing, false, spanSizeLookup );
		favoritesGrid.addItemDecoration( decoration );
	}

	final void setHasFavorites( boolean userHasFavorites )
	{
		mUserHasFavorites = userHasFavorites;
		// The flag is stored first so a later menu creation still uses it; invalidateOptionsMenu
		// makes the activity build the menu again with the new visibility.
		if ( !isAdded() )
			return;

		Activity activity = getActivity();
		if ( activity != null )
		{
			activity.invalidateOptionsMenu();
		}
	}

	final void toggleEditMode( boolean editMode )
	{
		// The mode is recorded even when the view or activity is missing, so getEditMode reports
		// it although the adapters were not updated.
		mEditMode = editMode;

		YeloActivity yeloActivity = ( YeloActivity ) getActivity();

		if ( getView() != null && yeloActivity != null && isAdded() )
		{
			// Leaving edit mode also clears the action mode stored on the activity, so
			// getActionMode returns null afterwards.
			if ( editMode == false )
			{
				yeloActivity.setActionMode( null );
			}

			applyEditMode( editMode );
		}
	}

	private void applyEditMode( boolean editMode )
	{
		if ( getActivity() == null )
		{
			return;
		}
		mContinueWatchingCarouselAdapter.setEditMode( editMode );
		mFavoritesGridAdapter.setEditMode( editMode );
	}

	/**
	 * The action mode is stored on the activity rather than here; this returns null once the
	 * fragment is detached.
	 */
	final ActionMode getActionMode()
	{
		YeloActivity yeloActivity = ( YeloActivity ) getActivity();
		return yeloActivity == null ? null : yeloActivity.getActionMode();
	}

	final void updateData()
	{
		// A hidden or paused fragment skips the refresh; onResume and onHiddenChanged call this
		// again when it becomes visible.
		if ( isHidden() || !isResumed() )
			return;

		// Marking the old delegate cancelled makes its callbacks, including those of its bookmark
		// job, return early.
		if ( mUpdater != null )
			mUpdater.cancelled = true;

		mUpdater = new MyWatchListUpdaterDelegate();
		Watchlist.createWatchlistFullUpdater().submit( mUpdater );
	}

	public boolean getEditMode()
	{
		return mEditMode;
	}

	@Override
	public void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setHasOptionsMenu( true );

		mBookmarkNotificationDelegate = new NotificationDelegate()
		{
			@Override
			public void onNotify( String notification, HashMap< String, String > userInfo )
			{
				// Each bookmark notification schedules a refresh three seconds later; updateData's
				// own checks drop it if the fragment is hidden or paused by then.
				new Handler().postDelayed( ContinueWatchingFragment.this::updateData, TimeUnit.SECONDS.toMillis( 3 ) );
			}
		};

		// The listeners are registered in onCreate and removed in onDestroy, so they live for the
		// fragment's whole life, not only its view's.
		YeloApi.instance().getNotificationCenter().addListener( "VODBookmarkUpdated", mBookmarkNotificationDelegate );
		YeloApi.instance().getNotificationCenter().addListener( "EPGBookmarkUpdated", mBookmarkNotificationDelegate );
	}

	@Override
	public void onCreateOptionsMenu( @NonNull Menu menu, @NonNull MenuInflater inflater )
	{
		super.onCreateOptionsMenu( menu, inflater );
		inflater.inflate( R.menu.discover_continuewatching_actions, menu );

		MenuItem selectItem = menu.findItem( R.id.action_continuewatching_select );
		if ( selectItem != null )
		{
			selectItem.setTitle( Glossary.localizedString( "android_continue_watching_select_multiple_bookmarks" ) );
			MenuItemCompat.setContentDescription( selectItem, selectItem.getTitle() );
			// The select action is visible when there is at least one bookmark or at least one
			// favorite.
			selectItem.setVisible( mHasBookmarks || mUserHasFavorites );
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View view = inflater.inflate( R.layout.fragment_my_tv_continue_watching, container, false );

		favoritesGrid = ( RecyclerView ) view.findViewById( R.id.favorites_grid );
		mProgressBar = ( ContentLoadingProgressBar ) view.findViewById( R.id.progress_indicator );
		mEmptyView = view.findViewById( R.id.empty_view_container );

		// The spinner is shown only on a fresh creation, posted to the bar so it runs after the
		// view is attached.
		if ( savedInstanceState == null )
			mProgressBar.post( mProgressBar::show );

		TextView emptyTitle = ( TextView ) view.findViewById( R.id.empty_view_title );
		TextView emptySubtitle = ( TextView ) view.findViewById( R.id.empty_view_subtitle );

		emptyTitle.setText( Glossary.localizedString( "default_favorites_empty_title" ) );
		emptySubtitle.setText( Glossary.localizedString( "default_favorites_empty_subtitle" ) );

		init();

		return view;
	}

	@Override
	public void onDestroy()
	{

		YeloApi.instance().getNotificationCenter().removeListener( "VODBookmarkUpdated", mBookmarkNotificationDelegate );
		YeloApi.instance().getNotificationCenter().removeListener( "EPGBookmarkUpdated", mBookmarkNotificationDelegate );
		mBookmarkNotificationDelegate = null;

		super.onDestroy();
	}

	/**
	 * Delivered on the main thread while registered, between onStart and onStop; before
	 * onCreateView the carousel adapter is still null.
	 */
	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onEventMainThread( HideLoadingIndicators event )
	{
		if ( mContinueWatchingCarouselAdapter != null )
		{
			mContinueWatchingCarouselAdapter.hideLoadingIndicators();
		}
	}

	@Override
	public void onHiddenChanged( boolean hidden )
	{
		super.onHiddenChanged( hidden );

		// Becoming visible records a page view and refreshes the data.
		if ( !hidden )
		{
			triggerPageView();
			updateData();
		}
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// The super call always runs, but the select item is reported handled whatever it
		// returned.
		boolean res = super.onOptionsItemSelected( item );
		if ( item.getItemId() == R.id.action_continuewatching_select )
		{
			setActionMode();
			return true;
		}
		return res;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Resuming reuses the un-hide path, so page view and refresh happen once per resume while
		// visible.
		if ( !isHidden() )
			onHiddenChanged( false );
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// EventBus throws when the same subscriber registers twice, hence the isRegistered check.
		if ( !EventBus.getDefault().isRegistered( this ) )
			EventBus.getDefault().register( this );
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EventBus.getDefault().unregister( this );
	}

	public void setActionMode()
	{
		YeloActivity activity = ( YeloActivity ) getActivity();
		if ( activity == null )
			return;

		// Starting the action mode runs onCreateActionMode, which sets mTrashIcon, so
		// updateDeleteCounter can set the title and trash state right away.
		ActionMode actionMode = activity.startSupportActionMode( mActionModeCallback );

		activity.setActionMode( actionMode );
		updateDeleteCounter();
	}

	@Override
	public void setBottomInset( int bottomInset )
	{
		int statusBarHeight = 0;
		// The platform's status bar height dimen is looked up by name; if it is not found the id
		// is 0 and only the inset is used. For example, inset 100 and status bar 63 give 163 px of
		// bottom padding.
		int resourceId = getResources().getIdentifier( "status_bar_height", "dimen", "android" );
		if ( resourceId > 0 )
			statusBarHeight = getResources().getDimensionPixelSize( resourceId );

		favoritesGrid.setPadding( favoritesGrid.getPaddingLeft(), favoritesGrid.getPaddingTop(),
								  favoritesGrid.getPaddingRight(), bottomInset + statusBarHeight );
	}

	public void setHasBookmarks( boolean hasBookmarks )
	{
		mHasBookmarks = hasBookmarks;

		if ( !isAdded() )
			return;
		Activity activity = getActivity();
		if ( activity != null )
		{
			activity.invalidateOptionsMenu();
		}
	}

	@Override
	public void setUserVisibleHint( boolean visible )
	{
		super.setUserVisibleHint( visible );

		// Any other change resets the page view submitter, so the next visible call submits again.
		if ( visible && isResumed() )
		{
			triggerPageView();
			updateData();
		}
		else
		{
			pageViewSubmitter().reset();
		}
	}

	public void triggerPageView()
	{
		pageViewSubmitter().submit( "/my-lists/continue-watching", getResources().getString( R.string.pv_mylist_watchlist ) );
	}

	public void updateDeleteCounter()
	{
		ActionMode actionMode = getActionMode();
		// Nothing is updated outside the action mode or before both adapters exist.
		if ( actionMode == null || mContinueWatchingCarouselAdapter == null || mFavoritesGridAdapter == null )
		{
			return;
		}
		int selectedBookmarks = mContinueWatchingCarouselAdapter.getDeleteCount();
		int selectedFavorites = mFavoritesGridAdapter.getDeleteCount();

		int selected = selectedBookmarks + selectedFavorites;

		// Zero selected shows the prompt title, one shows the single wording, and more use a
		// formatted string, for example with 3 for three selected items.
		if ( selected == 0 )
			actionMode.setTitle( Glossary.localizedString( "default_watchlist_select_title" ) );
		else if ( selected == 1 )
			actionMode.setTitle( Glossary.localizedString( "android_watchlist_selection_single" ) );
		else
			actionMode.setTitle( AndroidGlossary.getString( "android_watchlist_selection", selected ) );

		if ( mTrashIcon != null )
		{
			// The trash action is disabled and shows the disabled icon while nothing is selected.
			mTrashIcon.setIcon( selected == 0 ? R.drawable.ic_delete_white_disabled : R.drawable.ic_delete_white );
			mTrashIcon.setEnabled( selected != 0 );
		}
	}

	public void updateEmpty()
	{
		// Emptiness is judged only from the grid adapter's item count.
		if ( mFavoritesGridAdapter.getItemCount() == 0 )
			mEmptyView.setVisibility( View.VISIBLE );
		else
			mEmptyView.setVisibility( View.GONE );
	}

	/**
	 * The drawer title is passed to the fragment as its "title" argument.
	 */
	public static class Builder extends YeloDrawerSectionBuilder
	{
		public Builder( String drawerTitle )
		{
			super( drawerTitle );
		}

		@Override
		public ContinueWatchingFragment build()
		{
			ContinueWatchingFragment fragment = new ContinueWatchingFragment();
			Bundle bundle = new Bundle();
			bundle.putString( "title", getTitle() );
			fragment.setArguments( bundle );

			return fragment;
		}
	}

	/**
	 * One instance serves one update; the public cancelled flag is set by updateData when a newer
	 * update starts.
	 */
	public class MyWatchListUpdaterDelegate extends WatchlistFullUpdaterDelegate
	{
		public boolean cancelled;

		private MyWatchListUpdaterDelegate()
		{
		}

		@Override
		public void onWatchlistFullUpdateSuccess( WatchlistFullUpdater updater, @NonNull ArrayList< BookmarkItem > bookmarks, @NonNull ArrayList< FavoriteItem > favorites )
		{
			// Results for a cancelled update, or one arriving while hidden or paused, are dropped
			// without touching the views.
			if ( cancelled || isHidden() || !isResumed() )
				return;

			String msg = TAG;

			ArrayList< FavoriteCard > favoriteCards = new ArrayList<>();
			// When the favorites feature is off, no cards are built, so the grid gets an empty
			// card list and the favorites flag is false.
			if ( AndroidGlobalConfig.getWatchlistFavoritesEnabled() )
			{
				for ( FavoriteItem f : favorites )
				{
					favoriteCards.add( new FavoriteCard( f ) );
				}
				msg = TAG;
				favoriteCards.size();

				setHasFavorites( favoriteCards.size() > 0 );
			}
			else
			{
				setHasFavorites( false );
			}
			// With bookmarks, the carousel gets the raw items first, and the job then resolves
			// them and reports back through one of its two callbacks.
			if ( bookmarks.size() > 0 )
			{
				mContinueWatchingCarouselAdapter.setBookmarkItems( bookmarks );
				setHasBookmarks( bookmarks.size() > 0 );

				GetContinueWatchingBookmarksJob job = new GetContinueWatchingBookmarksJob( bookmarks )
				{
					@Override
					public void onContinueWatchingBookmarksFinished( ArrayList< ContinueWatchingBookmark > bookmarks )
					{
						if ( MyWatchListUpdaterDelegate.this.cancelled || isHidden() || !isResumed() )
							return;

						// Comparing the flag before and after tells whether grid position 0 must
						// be inserted or removed.
						boolean hadBookmarks = mHasBookmarks;

						setHasBookmarks( bookmarks.size() > 0 );
						mContinueWatchingCarouselAdapter.setBookmarksIfNecessary( bookmarks );

						if ( mHasBookmarks && !hadBookmarks )
						{
							mFavoritesGridAdapter.notifyItemInserted( 0 );

							GridLayoutManager layoutManager = ( GridLayoutManager ) favoritesGrid.getLayoutManager();
							if ( layoutManager != null )
							{
								int firstChild = layoutManager.findFirstVisibleItemPosition();
								// If the list was showing the top, scrolling to 0 keeps the newly
								// inserted first row in view.
								if ( firstChild == 0 )
								{
									layoutManager.scrollToPosition( 0 );
								}
							}
						}
						else if ( hadBookmarks && !mHasBookmarks )
						{
							mFavoritesGridAdapter.notifyItemRemoved( 0 );
						}

						// The update chain ends here, so updateData has nothing to cancel.
						mUpdater = null;
					}

					@Override
					public void onNoBookmarks()
					{
						if ( MyWatchListUpdaterDelegate.this.cancelled || isHidden() || !isResumed() )
							return;

						boolean hadBookmarks = mHasBookmarks;

						setHasBookmarks( false );

						// The whole grid is rebound only if bookmarks were showing before.
						if ( hadBookmarks )
						{
							mFavoritesGridAdapter.notifyDataSetChanged();
						}

						mUpdater = null;
					}
				};

				DataJobQueue.getInstance().addJob( job );
			}
			else
			{
				// With no bookmarks, the carousel is cleared in both its lists, and mUpdater is
				// cleared at once because no job is queued.
				boolean hadCarousel = mContinueWatchingCarouselAdapter.hasData();
				mContinueWatchingCarouselAdapter.setBookmarkItems( bookmarks );
				mContinueWatchingCarouselAdapter.setBookmarksIfNecessary( new ArrayList<>() );
				setHasBookmarks( false );
				// Row 0 of the grid goes with the carousel's data, so the whole grid is rebound.
				if ( hadCarousel )
					mFavoritesGridAdapter.notifyDataSetChanged();
				mUpdater = null;
			}

			// Cards are set and the spinner is hidden without waiting for the bookmark job, which
			// may still be running.
			mFavoritesGridAdapter.setCards( favoriteCards );
			mProgressBar.hide();
			updateEmpty();

			// A static flag records whether the last favorites call succeeded.
			FavoritesHelper.lastFavoritesCallSuccess = true;
		}

		@Override
		public void onWatchlistFullUpdateFailure( WatchlistFullUpdater updater, ArrayList< be.lorvonix.yelo.yeloappcommon.Error > errors )
		{
			if ( cancelled || isHidden() || !isResumed() )
				return;

			// A failure clears both flags and the grid, so the select action is hidden and the
			// empty view is shown.
			setHasBookmarks( false );
			setHasFavorites( false );
			FavoritesHelper.lastFavoritesCallSuccess = false;
			mUpdater = null;
			mProgressBar.hide();
			mFavoritesGridAdapter.setCards( new ArrayList<>() );
			updateEmpty();
		}
	}

}
