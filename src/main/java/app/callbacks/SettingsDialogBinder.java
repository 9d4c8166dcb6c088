/*
 * Inflates a sheet body whose content depends on kind: six sort-order pickers and one language
 * picker. Each case looks up its views one by one, and if any is missing a NullPointerException
 * names the first absent view's resource. Otherwise the radio group is pre-checked from a stored
 * integer or boolean setting and a listener is attached. SortRadioListener gets this fragment and
 * a sort index, while the language sheet wires cancel and change buttons. The inflated root is
 * returned cast to LinearLayoutCompat, so every layout root must be one.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.rallenex.telrorex.R;

import app.trackmenu.LanguageSelection;
import app.trackmenu.LanguageClickListener;
import app.ui.widgets.SheetDialogFragment;
import app.util.AppUtils;

/**
 * One sheet class serves several dialogs: kind picks the layout in onCreateView (0 followed artists,
 * 1 followed playlists, 2 liked songs, 3 my playlists, 4 album tracks, 5 language, anything else
 * playlist tracks). arg is kept but never read in this class.
 */
public final class SettingsDialogBinder extends SheetDialogFragment {
	/**
	 * Chooses the layout and listener in onCreateView; it is final, so the sheet's mode is fixed
	 * at construction.
	 */
	public final int kind;
	public final Object arg;
	public SettingsDialogBinder(int kind, Object arg) {
		super();
		this.kind = kind;
		this.arg = arg;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every case follows the same shape, so changing one picker usually means mirroring the
		// edit in the others.
		switch (kind) {
			case 0: {
				// The container is used only for layout parameters; attachToRoot false leaves
				// attaching to the fragment machinery.
				View rootView = inflater.inflate(R.layout.followed_artists_sort_dialog, container, false);
				// id starts at the first lookup and is reassigned in each else branch, so the
				// exception reports the first missing view. For example, a layout lacking rgSort
				// leaves id as rgSort's ID.
				int id = R.id.rbSortPopular;
				MaterialRadioButton rbSortPopular;
				// The radio buttons are fetched only to confirm they exist; the group is driven by
				// ID through check.
				if ((rbSortPopular = (MaterialRadioButton) rootView.findViewById(R.id.rbSortPopular)) != null) {
					MaterialRadioButton rbSortRecent;
					if ((rbSortRecent = (MaterialRadioButton) rootView.findViewById(R.id.rbSortRecent)) != null) {
						RadioGroup rgSort;
						if ((rgSort = (RadioGroup) rootView.findViewById(R.id.rgSort)) != null) {
							LinearLayoutCompat binding_rootView = (LinearLayoutCompat) rootView;
							// A stored 1 selects popular; 0 (the default when unset) and any other
							// value select recent.
							if (AppUtils.getIntSetting("followed_artist_sort", 0) == 1) {
								rgSort.check(R.id.rbSortPopular);
							} else {
								rgSort.check(R.id.rbSortRecent);
							}

							// check runs before the listener is attached, so setting the initial
							// selection does not fire a change callback.
							rgSort.setOnCheckedChangeListener(new SortRadioListener(this, 0));
							return binding_rootView;
						} else {
							id = R.id.rgSort;
						}
					} else {
						id = R.id.rbSortRecent;
					}
				}

				String resourceName = rootView.getResources().getResourceName(id);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}

			case 1: {
				View rootView = inflater.inflate(R.layout.followed_playlists_sort_dialog, container, false);
				int id = R.id.rbSortPopular;
				MaterialRadioButton rbSortPopular;
				if ((rbSortPopular = (MaterialRadioButton) rootView.findViewById(R.id.rbSortPopular)) != null) {
					MaterialRadioButton rbSortRecent;
					if ((rbSortRecent = (MaterialRadioButton) rootView.findViewById(R.id.rbSortRecent)) != null) {
						RadioGroup rgSort;
						if ((rgSort = (RadioGroup) rootView.findViewById(R.id.rgSort)) != null) {
							LinearLayoutCompat binding_rootView = (LinearLayoutCompat) rootView;
							// Same mapping as kind 0 but read from its own key: 1 selects popular,
							// anything else selects recent.
							if (AppUtils.getIntSetting("followed_playlists_sort", 0) == 1) {
								rgSort.check(R.id.rbSortPopular);
							} else {
								rgSort.check(R.id.rbSortRecent);
							}

							// The index matches kind here, which lets the shared listener tell
							// this group apart from kind 0's.
							rgSort.setOnCheckedChangeListener(new SortRadioListener(this, 1));
							return binding_rootView;
						} else {
							id = R.id.rgSort;
						}
					} else {
						id = R.id.rbSortRecent;
					}
				}

				String resourceName = rootView.getResources().getResourceName(id);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}

			case 2: {
				View rootView = inflater.inflate(R.layout.liked_songs_sort_dialog, container, false);
				int id = R.id.rbSortNewest;
				MaterialRadioButton rbSortNewest;
				if ((rbSortNewest = (MaterialRadioButton) rootView.findViewById(R.id.rbSortNewest)) != null) {
					MaterialRadioButton rbSortOldest;
					if ((rbSortOldest = (MaterialRadioButton) rootView.findViewById(R.id.rbSortOldest)) != null) {
						MaterialRadioButton rbSortPopular;
						if ((rbSortPopular = (MaterialRadioButton) rootView.findViewById(R.id.rbSortPopular)) != null) {
							MaterialRadioButton rbSortRecent;
							if ((rbSortRecent = (MaterialRadioButton) rootView.findViewById(R.id.rbSortRecent)) != null) {
								RadioGroup rgSort;
								if ((rgSort = (RadioGroup) rootView.findViewById(R.id.rgSort)) != null) {
									LinearLayoutCompat binding_rootView = (LinearLayoutCompat) rootView;
									// Four-way mapping: 3 oldest, 2 newest, 1 popular, and 0 or
									// any unexpected value recent. For example, a stored 7 falls
									// through to recent.
									int sort = AppUtils.getIntSetting("liked_songs_sort", 0);
									if (sort == 3) {
										rgSort.check(R.id.rbSortOldest);
									} else if (sort == 2) {
										rgSort.check(R.id.rbSortNewest);
									} else if (sort == 1) {
										rgSort.check(R.id.rbSortPopular);
									} else {
										rgSort.check(R.id.rbSortRecent);
									}

									rgSort.setOnCheckedChangeListener(new SortRadioListener(this, 2));
									return binding_rootView;
								} else {
									id = R.id.rgSort;
								}
							} else {
								id = R.id.rbSortRecent;
							}
						} else {
							id = R.id.rbSortPopular;
						}
					} else {
						id = R.id.rbSortOldest;
					}
				}

				String resourceName = rootView.getResources().getResourceName(id);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}

			case 3: {
				View rootView = inflater.inflate(R.layout.my_playlists_sort_dialog, container, false);
				int id = R.id.rbSortOldest;
				MaterialRadioButton rbSortOldest;
				if ((rbSortOldest = (MaterialRadioButton) rootView.findViewById(R.id.rbSortOldest)) != null) {
					MaterialRadioButton rbSortRecentlyAdded;
					if ((rbSortRecentlyAdded = (MaterialRadioButton) rootView.findViewById(R.id.rbSortRecentlyAdded)) != null) {
						RadioGroup rgSort;
						if ((rgSort = (RadioGroup) rootView.findViewById(R.id.rgSort)) != null) {
							LinearLayoutCompat binding_rootView = (LinearLayoutCompat) rootView;
							// A stored 1 selects oldest; anything else, including the unset
							// default 0, selects recently added.
							if (AppUtils.getIntSetting("my_playlists_sort", 0) == 1) {
								rgSort.check(R.id.rbSortOldest);
							} else {
								rgSort.check(R.id.rbSortRecentlyAdded);
							}

							rgSort.setOnCheckedChangeListener(new SortRadioListener(this, 3));
							return binding_rootView;
						} else {
							id = R.id.rgSort;
						}
					} else {
						id = R.id.rbSortRecentlyAdded;
					}
				}

				String resourceName = rootView.getResources().getResourceName(id);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}

			case 4: {
				View rootView = inflater.inflate(R.layout.album_tracks_sort_dialog, container, false);
				int id = R.id.rbSortDuration;
				MaterialRadioButton rbSortDuration;
				if ((rbSortDuration = (MaterialRadioButton) rootView.findViewById(R.id.rbSortDuration)) != null) {
					MaterialRadioButton rbSortPopular;
					if ((rbSortPopular = (MaterialRadioButton) rootView.findViewById(R.id.rbSortPopular)) != null) {
						RadioGroup rgSort;
						if ((rgSort = (RadioGroup) rootView.findViewById(R.id.rgSort)) != null) {
							LinearLayoutCompat binding_rootView = (LinearLayoutCompat) rootView;
							// A stored 1 selects duration; any other stored value selects popular.
							if (AppUtils.getIntSetting("album_tracks_sort", 0) == 1) {
								rgSort.check(R.id.rbSortDuration);
							} else {
								rgSort.check(R.id.rbSortPopular);
							}

							rgSort.setOnCheckedChangeListener(new SortRadioListener(this, 4));
							return binding_rootView;
						} else {
							id = R.id.rgSort;
						}
					} else {
						id = R.id.rbSortPopular;
					}
				}

				String resourceName = rootView.getResources().getResourceName(id);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}

			case 5: {
				View rootView = inflater.inflate(R.layout.language_dialog, container, false);
				int id = R.id.cancelButton;
				MaterialButton cancelButton;
				if ((cancelButton = (MaterialButton) rootView.findViewById(R.id.cancelButton)) != null) {
					id = R.id.changeButton;
					MaterialButton changeButton;
					if ((changeButton = (MaterialButton) rootView.findViewById(R.id.changeButton)) != null) {
						id = R.id.rbEnglish;
						MaterialRadioButton rbEnglish;
						if ((rbEnglish = (MaterialRadioButton) rootView.findViewById(R.id.rbEnglish)) != null) {
							MaterialRadioButton rbPersian;
							if ((rbPersian = (MaterialRadioButton) rootView.findViewById(R.id.rbPersian)) != null) {
								RadioGroup rgLanguage;
								if ((rgLanguage = (RadioGroup) rootView.findViewById(R.id.rgLanguage)) != null) {
									LinearLayoutCompat binding_rootView = (LinearLayoutCompat) rootView;
									// The holder carries the radio group to the change listener.
									LanguageSelection selection = new LanguageSelection();
									selection.radioGroup = rgLanguage;
									// Boolean setting defaulting to false, so an unset value shows
									// English as selected.
									boolean langIsFarsi = AppUtils.getBooleanSetting("is_fa", Boolean.FALSE);
									if (langIsFarsi) {
										rgLanguage.check(R.id.rbPersian);
									} else {
										rgLanguage.check(R.id.rbEnglish);
									}

									// Cancel uses action code 10. Change receives the fragment,
									// the holder and the language value read before the sheet was
									// shown.
									cancelButton.setOnClickListener(new ActionClickListener(10, this));
									changeButton.setOnClickListener(new LanguageClickListener(this, selection, langIsFarsi));
									return binding_rootView;
								} else {
									id = R.id.rgLanguage;
								}
							} else {
								id = R.id.rbPersian;
							}
						}
					}
				}

				String resourceName = rootView.getResources().getResourceName(id);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}

			// Any kind outside 0 to 5, including negatives, lands here and shows the playlist
			// tracks picker.
			default: {
				View rootView = inflater.inflate(R.layout.playlist_tracks_sort_dialog, container, false);
				int id = R.id.rbSortLatestChanges;
				MaterialRadioButton rbSortLatestChanges;
				if ((rbSortLatestChanges = (MaterialRadioButton) rootView.findViewById(R.id.rbSortLatestChanges)) != null) {
					MaterialRadioButton rbSortMostLiked;
					if ((rbSortMostLiked = (MaterialRadioButton) rootView.findViewById(R.id.rbSortMostLiked)) != null) {
						MaterialRadioButton rbSortMostPlayed;
						if ((rbSortMostPlayed = (MaterialRadioButton) rootView.findViewById(R.id.rbSortMostPlayed)) != null) {
							MaterialRadioButton rbSortNewest;
							if ((rbSortNewest = (MaterialRadioButton) rootView.findViewById(R.id.rbSortNewest)) != null) {
								RadioGroup rgSort;
								if ((rgSort = (RadioGroup) rootView.findViewById(R.id.rgSort)) != null) {
									LinearLayoutCompat binding_rootView = (LinearLayoutCompat) rootView;
									// 3 selects most played, 2 most liked, 1 newest, and anything
									// else latest changes; this order differs from kind 2's
									// mapping.
									int sort = AppUtils.getIntSetting("playlist_tracks_sort", 0);
									if (sort == 3) {
										rgSort.check(R.id.rbSortMostPlayed);
									} else if (sort == 2) {
										rgSort.check(R.id.rbSortMostLiked);
									} else if (sort == 1) {
										rgSort.check(R.id.rbSortNewest);
									} else {
										rgSort.check(R.id.rbSortLatestChanges);
									}

									// Passes sort index 5, not kind, because kind 5 is the
									// language sheet; the listener's indices run 0 to 5 across the
									// six sort pickers.
									rgSort.setOnCheckedChangeListener(new SortRadioListener(this, 5));
									return binding_rootView;
								} else {
									id = R.id.rgSort;
								}
							} else {
								id = R.id.rbSortNewest;
							}
						} else {
							id = R.id.rbSortMostPlayed;
						}
					} else {
						id = R.id.rbSortMostLiked;
					}
				}

				// Reached only after a failed lookup, since every success path returns.
				String resourceName = rootView.getResources().getResourceName(id);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}
		}
	}

}
