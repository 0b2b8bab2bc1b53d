/*
 * Hosts the app's two screens in the content area and offers a popup drop-down list that the
 * screens fill and show. Before the activity attaches, its context is wrapped with the language
 * from App.languageType, and onCreate starts on the scan screen. The spinner calls follow a fixed
 * order: removeAllSpinner closes any open popup and starts a new item list, addSpinnerItem appends
 * rows to it, and showSpinner wraps it in a PopupWindow under a row. The list and the window are
 * shared by all callers, so items added by one caller go into whatever list is current.
 */
package com.cyvefen.buys.listener.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cyvefen.buys.listener.App;
import com.cyvefen.buys.listener.fragment.DeviceFragment;
import com.cyvefen.buys.listener.fragment.ScanFragment;
import com.cyvefen.buys.listener.util.LanguageUtil;
import com.cyvefen.buys.listener.util.MTextView;

/**
 * The only activity: hosts the scan and device screens and the drop-down spinner they use.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Item rows for the next showSpinner; null until the first removeAllSpinner, addSpinnerItem or
     * showSpinner call.
     */
    private LinearLayout spinnerList;
    /**
     * Stays set after a tap closes it; only removeAllSpinner sets it back to null.
     */
    private PopupWindow spinnerWindow;

    /**
     * Called with the id of the spinner item that was tapped.
     */
    public interface AfterClickSpinnerListener {
        void onAfterClickSpinner(int id);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context becomes the base context, so resources read later in the activity
        // use the chosen language.
        super.attachBaseContext(LanguageUtil.updateResources(base, App.languageType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every create, recreation included, because savedInstanceState is not checked.
        replace(0, null);
    }

    /**
     * Shows a screen in the content area: 0 the scan screen, 1 the screen of the given device.
     */
    public void replace(int index, BluetoothDevice device) {
        Fragment fragment;
        switch (index) {
            case 0:
                fragment = ScanFragment.get();
                break;
            case 1:
                fragment = DeviceFragment.get(device);
                break;
            default:
                // Unknown indexes leave the current screen as it is.
                return;
        }
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // at the cost of the change being lost if that state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Closes any open spinner and starts an empty item list.
     */
    public void removeAllSpinner() {
        if (spinnerWindow != null) {
            spinnerWindow.dismiss();
            spinnerWindow = null;
        }
        // A new empty layout replaces the old one, so items added before this call are dropped.
        spinnerList = new LinearLayout(this);
        spinnerList.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Adds an item; tapping it closes the spinner, puts text into textView if isSetText, and
     * hands id to listener.
     */
    public void addSpinnerItem(final int id, final TextView textView, final String text, final boolean isSetText, final AfterClickSpinnerListener listener) {
        // Lets items be added without a prior removeAllSpinner; they then go into a fresh list.
        if (spinnerList == null) {
            removeAllSpinner();
        }
        // 12 dp in pixels; at density 2.0 this is 24 px, giving a 48 px left inset and 24 px on
        // the other sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        MTextView item = new MTextView(this);
        item.setText(text);
        item.setTextColor(Color.DKGRAY);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(padding + padding, padding, padding, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is set before the listener runs, so the listener already sees the new
                // text in textView.
                if (isSetText && textView != null) {
                    textView.setText(text);
                }
                if (spinnerWindow != null) {
                    spinnerWindow.dismiss();
                }
                if (listener != null) {
                    listener.onAfterClickSpinner(id);
                }
            }
        });
        spinnerList.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the items added since removeAllSpinner in a list as wide as row, just below it.
     */
    public void showSpinner(FrameLayout row) {
        if (spinnerList == null) {
            removeAllSpinner();
        }
        // A list shown by an earlier popup is detached first, since a view can have only one
        // parent.
        if (spinnerList.getParent() instanceof ViewGroup) {
            ((ViewGroup) spinnerList.getParent()).removeView(spinnerList);
        }
        // A row that has not been laid out yet has no width; the list then wraps its items.
        int width = row.getWidth() > 0 ? row.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Focusable, so the popup takes touches and the back key while it is open.
        spinnerWindow = new PopupWindow(spinnerList, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        spinnerWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with the background drawable set above, a touch outside the popup dismisses it.
        spinnerWindow.setOutsideTouchable(true);
        spinnerWindow.showAsDropDown(row);
    }
}
