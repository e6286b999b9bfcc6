/*
 * Shows menus split in two: menus whose uuid is in a fixed list become square buttons, three per
 * table row, and all others become rows in a vertical panel. onCreateView binds the views, creates
 * the presenter and asks it to load menus. showMenus sorts a received list into the two
 * collections and rebuilds both panels through populateMenus. When the current menu has SEARCH_BAR
 * enabled, search text goes to the presenter and closing the search calls loadMenus again. Taps on
 * any button or row go to presenter.openMenu.
 */
package com.evdenia.home.landing.verticalbuttons;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evdenia.base.BaseActivity;
import com.google.android.api.MenuListView;
import com.google.android.api.AppRegistry;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.api.MenuListPresenter;
import com.google.android.api.BaseFragment;
import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.Menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Menu list with a top row of buttons: menus whose uuid is listed in topButtonUuids are shown as
 * buttons, the rest as a list below them.
 */
public class MenuListWithTopBtnRowFragment extends BaseFragment implements MenuListView {

    private final String logTag = getClass().getSimpleName();

    /**
     * Created in onCreateView; the click, search and close callbacks all call it, so they assume
     * the view has already been created.
     */
    private MenuListPresenter presenter;
    @BindView(R.id.mainPanelButtons) TableLayout mainPanelButtons;
    @BindView(R.id.mainPanelMenus) LinearLayout mainPanelMenus;
    View rootView;
    /**
     * Membership decides placement only; button order follows the order of the incoming menus, not
     * the order of this list.
     */
    List<String> topButtonUuids = Arrays.asList("14446a04-946c-11eb-ab7d-005056910262",
            "17ae5ff8-946d-11eb-ab7d-005056910262",
            "58d86286-9471-11eb-ab7d-005056910262",
            "c3abbe56-96af-11ed-a1eb-0242ac120002",
            "7bcdee0c-96b3-11ed-a1eb-0242ac120002",
            "3b905a58-9f48-11ed-a8fc-0242ac120002");
    /**
     * Keyed by uuid in insertion order. A repeated uuid keeps its first position but holds the
     * last menu seen, while panelMenus keeps duplicates.
     */
    Map<String, Menu> topButtonMenus = new LinkedHashMap<>();
    List<Menu> panelMenus = new ArrayList<>();

    /**
     * Set in onCreateView from getActivity(); the cast requires the host to be a BaseActivity.
     */
    BaseActivity hostActivity;
    SearchView searchView;

    //--------------public---------------------------------

    public static MenuListWithTopBtnRowFragment newInstance(Bundle args) {
        MenuListWithTopBtnRowFragment fragment = new MenuListWithTopBtnRowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setUpViews() {

    }

    /**
     * Needs rootView, hostActivity and the bound panels, so it may run only after onCreateView.
     */
    private void populateMenus() {
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

        // populating top buttons, three per table row
        if(topButtonMenus != null && topButtonMenus.size() > 0) {
            int index = 0;
            TableRow tableRow = null;
            for(final Menu topButtonMenu:topButtonMenus.values()) {
                // Inflating with no parent drops the layout root's own params, which is why
                // explicit size and margin params are set below.
                View buttonHolder = inflater.inflate(R.layout.home_button_view, null);
                ImageView imgToolIcon = buttonHolder.findViewById(R.id.imgToolIcon);
                TextView tool = buttonHolder.findViewById(R.id.txtTool);

                // loading logo
                String logoUrl = AppRegistry.getInstance().getPreferences().getLogoUrl(rootView.getContext(), topButtonMenu.getLogo());
                // Top buttons look up a URL even for an empty logo, unlike panel rows. No request
                // is made when the URL is null or no live activity is returned, so the icon stays
                // as inflated.
                if(logoUrl != null) {
                    Context c = AppRegistry.getInstance().getUiHelper().getAliveActivity(hostActivity);
                    if(c != null) {
                        Glide.with(c)
                                .load(logoUrl)
                                .placeholder(R.drawable.progress_animation)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imgToolIcon);
                    }
                }

                tool.setText(topButtonMenu.getTitle());

                // 120 dp converted to pixels gives a square button; setMargins adds 10 raw pixels
                // on each side.
                int width = AppRegistry.getInstance().getUiHelper().dpToPx(120, rootView.getContext());
                int height = width;
                TableRow.LayoutParams lp = new TableRow.LayoutParams(width, height);
                lp.setMargins(10,10,10,10);
                buttonHolder.setLayoutParams(lp);
                // index is read before it is incremented, so new rows start at 0, 3, 6 and so on;
                // five buttons give one row of three and one of two. The first pass always creates
                // a row, so tableRow is set before any button is added.
                if(index++ % 3 == 0) {
                    tableRow = new TableRow(rootView.getContext());
                    TableLayout.LayoutParams trLp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mainPanelButtons.addView(tableRow, trLp);
                }

                // Captures the final loop variable, so each button opens its own menu.
                buttonHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.openMenu(view, topButtonMenu);
                    }
                });

                tableRow.addView(buttonHolder);
            }
        }

        if(panelMenus != null && panelMenus.size() > 0) {
            for(final Menu panelMenu:panelMenus) {
                View itemView = inflater.inflate(R.layout.menus_list_item, null);

                ImageView itemImage = itemView.findViewById(R.id.ImageView_logo);
                TextView tv = itemView.findViewById(R.id.TextView_title);

                // loading logo
                if(panelMenu.getLogo() != null && panelMenu.getLogo().length() > 0) {
                    String logoUrl = AppRegistry.getInstance().getPreferences().getLogoUrl(rootView.getContext(), panelMenu.getLogo());
                    if(logoUrl != null) {
                        Context c = AppRegistry.getInstance().getUiHelper().getAliveActivity(hostActivity);
                        if(c != null) {
                            Glide.with(c)
                                    .load(logoUrl)
                                    .placeholder(R.drawable.progress_animation)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(itemImage);
                        }
                    }
                }

                tv.setText(panelMenu.getTitle());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.openMenu(view, panelMenu);
                    }
                });
                // Appends without clearing; only showMenus removes old views first, so calling
                // populateMenus alone would duplicate rows.
                mainPanelMenus.addView(itemView);
            }
        }
    }

    //---------------public------------------------------

    @Override
    public void showMenus(List<Menu> menus) {
        // hostActivity.hideProgressDialog() runs even for a null or empty list. In that case the existing views are
        // left unchanged.
        hostActivity.hideProgressDialog();
        if (menus != null && menus.size() > 0) {
            // A new list (a search result, or all menus again) replaces the menus and views shown.
            topButtonMenus.clear();
            panelMenus.clear();
            mainPanelButtons.removeAllViews();
            mainPanelMenus.removeAllViews();
            // populate menus
            for(Menu menu:menus) {
                // Each menu lands in exactly one collection: the buttons when its uuid is listed,
                // the panel list otherwise.
                if(topButtonUuids.contains(menu.getUuid())) {
                    topButtonMenus.put(menu.getUuid(), menu);
                }
                else {
                    panelMenus.add(menu);
                }
            }

            populateMenus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.optionmenu_search, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // SEARCH_BAR is checked on the current menu from the database, not on anything passed to
        // this fragment.
        Menu appMenu = AppRegistry.getInstance().getDatabase().getCurrentMenu();
        if(AppRegistry.getInstance().getUiHelper().isMenuFeatureEnabled(appMenu, "SEARCH_BAR")) {
            searchMenuItem.setVisible(true);
            searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setIconifiedByDefault(true);

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing the search repeats the initial loadMenus() call. Returning false leaves
                    // SearchView's own close handling in place.
                    presenter.loadMenus();
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    presenter.searchMenus(query);
                    // Every text change, including clearing the field, is sent to the presenter at
                    // once; returning true marks it as handled.
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Submit drops focus from the search field before forwarding the text. A change forwards
                    // it unchanged.
                    searchView.clearFocus();
                    presenter.searchMenus(s);
                    return true;
                }
            });
        }
        else {
            searchMenuItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_menu_list_with_top_btn_row, container, false);
        hostActivity = (BaseActivity) getActivity();
        ButterKnife.bind(this, rootView);
        // Built on every view creation with this fragment as its view, and it must exist before
        // loadMenus is called two statements later.
        presenter = new MenuListPresenter(hostActivity, AppRegistry.getInstance(), this);

        setUpViews();

        presenter.loadMenus();
        AppRegistry.getInstance().getUiHelper().hideKeyboardOnTouch(rootView, hostActivity);
        return rootView;
    }

    @Override
    public String getScreenTitle() {
        return "Boxing Wallpapers: HD Images, Free Pics download";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {
        // Runs after onCreateOptionsMenu and hides the search item whatever the SEARCH_BAR check
        // decided there.
        MenuItem myFavouriteItem = menu.findItem(R.id.action_search);
        myFavouriteItem.setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }
}
