/*
 * Dialog fragment docked to the bottom of the screen at full width, showing an optional title, a
 * list of countries and a cancel button. A static factory stores the title, the cancel text and
 * either a country list or string items in the arguments bundle. onCreateView reads them back
 * through initData, then onViewCreated fills in the title and, when the country list is non-empty,
 * builds a RecyclerView whose adapter forwards taps to the listener given to
 * setCountrySelectListener. onStart styles the window, and a touch that reaches the window's decor
 * view dismisses the dialog, as does the cancel button.
 */
package lorredor.vpn.custom;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.klmobile.maxvpn.R;
import com.vasilkoff.easyvpnfree.model.Country;

import java.util.ArrayList;

public class BottomDialog extends DialogFragment {
    RecyclerView rvListCountry;
    ListCountryAdapter listCountryAdapter;
    private String mTitle;
    private boolean isAnimation = false;
    private String mCancel;
    private String[] items;
    private ArrayList<Country> listCountry;
    private OnClickListener mListener;
    private View mRootView;
    BottomDialog.CountrySelectListener countrySelectListener;

    /**
     * extract data from bundle object which passes in an instance argument
     */
    private void initData() {
        // Precondition: the arguments were set through one of the newInstance methods, because
        // this runs from onCreateView.
        mTitle = getArguments().getString("title");
        // Only one of items or countries is present, depending on which factory built the
        // fragment; the other field stays null.
        if (getArguments().containsKey("items"))
            items = getArguments().getStringArray("items");
        if (getArguments().containsKey("countries"))
            listCountry = getArguments().getParcelableArrayList("countries");
        mCancel = getArguments().getString("cancel");
        // A null or empty cancel argument, as passed by the two-argument factory, falls back to
        // the default string resource.
        if (TextUtils.isEmpty(mCancel)) {
            mCancel = getResources().getString(R.string.bottom_dialog_lib_cancel);
        }
    }

    /**
     * create a new bottom dialog listing countries
     *
     * @param title  The title of menu
     * @param cancel The cancel action string of menu
     * @param items  The countries to list
     */
    public static BottomDialog newInstance(String title, String cancel, ArrayList<Country> items) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cancel", cancel);
        args.putParcelableArrayList("countries", items);
        BottomDialog fragment = new BottomDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * create a new bottom dialog menu
     *
     * @param title  The title of menu
     * @param cancel The cancel action string of menu
     * @param items  The menu items
     */
    public static BottomDialog newInstance(String title, String cancel, String[] items) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cancel", cancel);
        args.putStringArray("items", items);
        BottomDialog fragment = new BottomDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * create a new bottom dialog menu with the default cancel text
     *
     * @param title The title of menu
     * @param items The menu items
     */
    public static BottomDialog newInstance(String title, String[] items) {
        // Passing null for cancel lets initData substitute the default cancel text.
        return newInstance(title, null, items);
    }

    @Override
    public void dismiss() {
        if (isAnimation) {
            return;
        }
        isAnimation = true;
        isAnimation = false;
        super.dismiss();
    }

    public BottomDialog.CountrySelectListener getCountrySelectListener() {
        return countrySelectListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be removed before any content is added, which is why this is the
        // first step in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initData();
        mRootView = inflater.inflate(R.layout.bottom_lib_layout, container, false);
        // Starts the slide-up entry animation on the inflated root.
        AnimationUtils.slideToUp(mRootView);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity together with match-parent width docks the dialog along the bottom edge
        // of the screen.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // A fully transparent background, so only the inflated layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acting only on ACTION_DOWN and returning true consumes the whole gesture, so one
                // touch dismisses the dialog once.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = view.findViewById(com.anchorfree.R.id.title);
        // An empty title hides the entire title row instead of showing blank text.
        if (TextUtils.isEmpty(mTitle)) {
            view.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        } else {
            titleView.setText(mTitle);
        }
        // A null or empty list leaves rvListCountry and listCountryAdapter null, so a later call
        // to updateListCountry does nothing.
        if (listCountry != null && !listCountry.isEmpty()) {
            rvListCountry = view.findViewById(R.id.rv_list_country);
            rvListCountry.setLayoutManager(new LinearLayoutManager(view.getContext()));
            listCountryAdapter = new ListCountryAdapter(listCountry);
            listCountryAdapter.onCountrySelect = new ListCountryAdapter.OnCountrySelect() {
                @Override
                public void onCountrySelect(Country country) {
                    // The listener is read at tap time, so a listener set after the view was built
                    // still receives selections.
                    if (countrySelectListener != null) {
                        countrySelectListener.onCountrySelect(country);
                    }
                }
            };
            rvListCountry.setAdapter(listCountryAdapter);
        }
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setCountrySelectListener(BottomDialog.CountrySelectListener countrySelectListener) {
        this.countrySelectListener = countrySelectListener;
    }

    /**
     * set the listener on click event
     *
     * @param listener Listener
     */
    public void setListener(OnClickListener listener) {
        this.mListener = listener;
    }

    public void updateListCountry(ArrayList<Country> newListCountry) {
        // Null until onViewCreated has built the adapter; calls made before then, or when there
        // are no countries, are dropped.
        if (listCountryAdapter != null) {
            listCountryAdapter.updateListCountry(newListCountry);
        }
    }

    public interface OnClickListener {
        void click(int pos);
    }

    public interface CountrySelectListener {
        void onCountrySelect(Country country);
    }
}
