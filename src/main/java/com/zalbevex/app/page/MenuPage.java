/*
 * Displays one of a restaurant's two menus as HTML in a WebView, with two toggle buttons kept as a
 * pair in which exactly one is checked. refresh stores the restaurant, labels the buttons with the
 * menu headings and shows the primary menu. Each click handler then loads its own menu and sets
 * the checked state of both buttons explicitly. The handlers read the stored restaurant, so
 * refresh must run before them.
 */
package com.zalbevex.app.page;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.zalbevex.app.R;
import com.zalbevex.app.model.RestaurantDetails;
import com.zalbevex.app.model.RestaurantMenus;

import fi.brivevo.androidutilslib.util.ViewAnnotations;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewId;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewOnClick;

public class MenuPage extends BasePage {
    @ViewId(R.id.web_menu_content)
    private WebView menuContentWeb;

    @ViewId(R.id.btn_menu_primary)
    private ToggleButton primaryMenuButton;

    @ViewId(R.id.btn_menu_secondary)
    private ToggleButton secondaryMenuButton;

    private RestaurantDetails restaurant;

    @Override
    public View onCreate(ViewGroup container) {
        View root = inflatePage(R.layout.page_restaurant_menu, container);
        ViewAnnotations.apply(this, root);
        // Marks the primary menu as selected before any data arrives, matching what refresh later
        // shows.
        primaryMenuButton.setChecked(true);
        return root;
    }

    @ViewOnClick(R.id.btn_menu_primary)
    private void onPrimaryMenuClicked(View view) {
        showMenuContent(restaurant.details.menus.primary.htmlContent);
        // Both buttons are set because a ToggleButton flips its own state on click; setting them
        // again means that clicking the already selected button leaves it checked.
        primaryMenuButton.setChecked(true);
        secondaryMenuButton.setChecked(false);
    }

    @ViewOnClick(R.id.btn_menu_secondary)
    private void onSecondaryMenuClicked(View view) {
        showMenuContent(restaurant.details.menus.secondary.htmlContent);
        primaryMenuButton.setChecked(false);
        secondaryMenuButton.setChecked(true);
    }

    @Override
    public void refresh(RestaurantDetails restaurant) {
        this.restaurant = restaurant;
        RestaurantMenus menus = this.restaurant.details.menus;
        // Text, textOn and textOff all get the heading, so the label stays the same whether the
        // button is checked or not.
        primaryMenuButton.setText(menus.primary.heading);
        primaryMenuButton.setTextOn(menus.primary.heading);
        primaryMenuButton.setTextOff(menus.primary.heading);
        secondaryMenuButton.setText(menus.secondary.heading);
        secondaryMenuButton.setTextOn(menus.secondary.heading);
        secondaryMenuButton.setTextOff(menus.secondary.heading);
        showMenuContent(this.restaurant.details.menus.primary.htmlContent);
        primaryMenuButton.setChecked(true);
        secondaryMenuButton.setChecked(false);
    }

    private void showMenuContent(String html) {
        menuContentWeb.setBackgroundColor(Color.TRANSPARENT);
        menuContentWeb.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        menuContentWeb.setBackgroundColor(Color.TRANSPARENT);
    }
}
