/*
 * Shows a tag page: reads a tag model from the arguments, builds the view binding by hand, fills
 * the titles, and loads the page's sections. loadTags either shows sections already held or shows
 * the loading layout and requests them, with the reply going to a ResultDispatcher. showSections
 * turns the six lists in tagSections into one vertical list of titled blocks. TagPageActions
 * instances serve as the try-again action and the see-all handlers.
 */
package app.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.account.JsonResponseParser;
import app.account.ScrollAlphaListener;
import app.adapter.HomeCellAdapter;
import app.adapter.MixedListAdapter;
import androidx.appcompat.app.AppCompatActivity;
import app.callbacks2.ResultDispatcher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.core.view.ViewCompat;
import app.model.Artist;
import app.model.Layout;
import app.telrorex.misc.ApiRequest;
import urls.UrlBuilder;
import app.ui.bindings.SeeAllAlbumsBinding;

import java.util.HashMap;

public class TagFragment extends Fragment implements View.OnClickListener {
  /**
   * Null after onDestroyView until the next onCreateView, so callbacks arriving in between must
   * not use it.
   */
  public SeeAllAlbumsBinding binding;
  /**
   * Read from the KEY_TAG_MODEL argument; onCreateView and loadTags dereference it, so the
   * argument must be supplied.
   */
  public Artist tagModel;
  /**
   * Decides whether loadTags shows the held sections or goes to the network.
   */
  public Boolean sectionsLoaded = false;
  public Layout tagSections;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Starts empty on every create and is filled in through the response path, not here.
    this.tagSections = new Layout();
    Bundle bundle = getArguments();
    // API 33 and later use the typed getParcelable overload; older versions use the untyped one.
    if (bundle != null)
      if (Build.VERSION.SDK_INT >= 33)
        this.tagModel = bundle.getParcelable("KEY_TAG_MODEL", Artist.class);
      else this.tagModel = bundle.getParcelable("KEY_TAG_MODEL");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.tag_page_fragment, container, false);
    // missingId always holds the id being looked up, so the exception below names the first view
    // that was not found.
    int missingId = R.id.appBarLayout;
    AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);
    if (appBarLayout != null) {
      missingId = R.id.backButton;
      MaterialButton backButton = (MaterialButton) rootView.findViewById(R.id.backButton);
      if (backButton != null) {
        missingId = R.id.coordinatorLayout;
        CoordinatorLayout coordinatorLayout =
                (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        if (coordinatorLayout != null) {
          missingId = R.id.fadeLayout;
          LinearLayoutCompat fadeLayout = (LinearLayoutCompat) rootView.findViewById(R.id.fadeLayout);
          if (fadeLayout != null) {
            missingId = R.id.loadingErrorLayout;
            LoadingErrorLayout loadingErrorLayout =
                    (LoadingErrorLayout) rootView.findViewById(R.id.loadingErrorLayout);
            if (loadingErrorLayout != null) {
              missingId = R.id.recyclerView;
              RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
              if (recyclerView != null) {
                missingId = R.id.titleTextView1;
                MaterialTextView titleTextView1 =
                        (MaterialTextView) rootView.findViewById(R.id.titleTextView1);
                if (titleTextView1 != null) {
                  missingId = R.id.titleTextView2;
                  MaterialTextView titleTextView2 =
                          (MaterialTextView) rootView.findViewById(R.id.titleTextView2);
                  if (titleTextView2 != null) {
                    missingId = R.id.toolbarLayout;
                    LinearLayoutCompat toolbarLayout =
                            (LinearLayoutCompat) rootView.findViewById(R.id.toolbarLayout);
                    if (toolbarLayout != null) {
                      this.binding =
                              new SeeAllAlbumsBinding((FrameLayout) rootView, appBarLayout, backButton,
                                      coordinatorLayout, fadeLayout, loadingErrorLayout, recyclerView,
                                      titleTextView1, titleTextView2, toolbarLayout);
                      // The try-again button runs TagPageActions mode 0, which hides the content
                      // and calls loadTags.
                      loadingErrorLayout.setOnTryAgainClickListener(new TagPageActions(this, 0));
                      // The content stays hidden until showSections makes it visible.
                      this.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                      LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                      if (this.binding.recyclerView.getItemAnimator() != null)
                        this.binding.recyclerView.getItemAnimator().setChangeDuration(0L);
                      this.binding.recyclerView.setLayoutManager(layoutManager);
                      this.binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(23, this));
                      // In Farsi mode both titles show the model's bio field; otherwise they show
                      // its name.
                      if (MTApp.isFarsi) {
                        this.binding.toolbarTitle.setText(this.tagModel.bio);
                        this.binding.titleTextView2.setText(this.tagModel.bio);
                      } else {
                        this.binding.toolbarTitle.setText(this.tagModel.name);
                        this.binding.titleTextView2.setText(this.tagModel.name);
                      }
                      this.binding.backButton.setOnClickListener(this);
                      // Loading starts only after the binding exists, because loadTags uses its
                      // loading layout.
                      this.loadTags();
                      return this.binding.root;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when one of the findViewById calls above returned null.
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * Builds new adapters on every call. Each section reads a different list of tagSections: popular
   * songs from header, top songs from body, singles from footer, albums from sections, playlists
   * from albums and artists from items.
   */
  public void showSections() {
    this.binding.coordinatorLayout.setVisibility(View.VISIBLE);
    this.binding.loadingErrorLayout.hide();
    MixedListAdapter popularSongs =
            new MixedListAdapter(
                    (AppCompatActivity) this.getActivity(),
                    this.tagSections.header,
                    this.getString(R.string.popular_songs),
                    true,
                    new MultiListener(14));
    HomeCellAdapter topSongs =
            new HomeCellAdapter(
                    (AppCompatActivity) this.getActivity(),
                    this.tagSections.body,
                    this.getString(R.string.top_songs),
                    new MultiListener(2),
                    5);
    MixedListAdapter singles =
            new MixedListAdapter(
                    (AppCompatActivity) this.getActivity(),
                    this.tagSections.footer,
                    this.getString(R.string.singles),
                    true,
                    new TagPageActions(this, 1));
    HomeCellAdapter albums =
            new HomeCellAdapter(
                    (AppCompatActivity) this.getActivity(),
                    this.tagSections.sections,
                    this.getString(R.string.albums),
                    new TagPageActions(this, 2),
                    1);
    HomeCellAdapter playlists =
            new HomeCellAdapter(
                    (AppCompatActivity) this.getActivity(),
                    this.tagSections.albums,
                    this.getString(R.string.playlists),
                    new TagPageActions(this, 3),
                    4);
    HomeCellAdapter artists =
            new HomeCellAdapter(
                    (AppCompatActivity) this.getActivity(),
                    this.tagSections.items,
                    this.getString(R.string.artists),
                    new TagPageActions(this, 4),
                    2);
    // Adapters are added in display order, so the popular songs block comes first and the artists
    // block last.
    ConcatAdapter sectionAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
    sectionAdapter.addAdapter(popularSongs);
    sectionAdapter.addAdapter(topSongs);
    sectionAdapter.addAdapter(singles);
    sectionAdapter.addAdapter(albums);
    sectionAdapter.addAdapter(playlists);
    sectionAdapter.addAdapter(artists);
    this.binding.recyclerView.setAdapter(sectionAdapter);
  }

  public void loadTags() {
    // When sections were already loaded, as when the view is created again, they are shown without
    // a new request.
    if (this.sectionsLoaded) this.showSections();
    else {
      // The loading layout stays up until the reply is handled.
      this.binding.loadingErrorLayout.showLoading();
      String url = UrlBuilder.buildUrl(new StringBuilder(),
              MTApp.isSessionValid ? "account_tag_data.php" : "tag_data.php");
      HashMap<String, String> params = new HashMap<>();
      // The tag id sent to the server is the model's rank field.
      params.put("is_in", app.account3.ApiRequest.putAndEncode(this.tagModel.rank, 0, "tag_id", "is_in", params));
      new ApiRequest(true, MTApp.isSessionValid)
              .buildUrl(url, params)
              .enqueue(new ResultDispatcher(this, new JsonResponseParser(15), 17));
    }
  }

  @Override
  public void onClick(View v) {
    // Only the back button is handled, and only while the fragment is attached to an activity.
    if (v.getId() == R.id.backButton && (getActivity() != null))
      getActivity().getSupportFragmentManager().popBackStack();
  }

  @Override
  public void onDestroyView() {
    // Dropping the binding releases the view tree, which is recreated in the next onCreateView.
    this.binding = null;
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Window insets for the coordinator layout are handed to a MultiListener.
    CoordinatorLayout coordinatorLayout = this.binding.coordinatorLayout;
    MultiListener listener = new MultiListener(13);
    ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, listener);
  }
}
