/*
 * Shows a four-column grid of calculator sections and sets the action bar's title and icon through
 * views that belong to the activity. Tapping a section updates that bar and replaces the fragment
 * container with a fragment chosen by section id, passing along the icon name and the id. Creating
 * the view also builds an AdsBillingManager and wires the no-ads button to it. Everything relies
 * on activity being set in onAttach before onCreateView runs.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratenex.metalcalculator.GratingFragment;
import com.bratenex.metalcalculator.MeshFragment;
import com.bratenex.metalcalculator.ProfileFragment;
import com.bratenex.metalcalculator.R;

import java.util.ArrayList;

public class SectionsFragment extends Fragment {
    private FragmentActivity activity;
    ImageView noAdsButton;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private AdsBillingManager billing;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreateView and the click handler use activity, so it must be set before the view is
        // created. It is cleared again in onDetach.
        if(context instanceof Activity)activity = (FragmentActivity) context;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_sections, container, false);
        // Throws if activity is null, so this needs the attach step to have run first.
        prefs = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        RecyclerView recyclerView =  rootView.findViewById(R.id.rv_section);
        noAdsButton = rootView.findViewById(R.id.btn_noads);

        // For each entry, the first value is the id that the click handler switches on, the second
        // a drawable name and the third the shown title. List order is grid order: 19 items over 4
        // columns give five rows, the last holding three.
        ArrayList<SectionItem> items = new ArrayList<>();
        items.add(new SectionItem("_P", "ic_p_beam", getString(R.string.beam)));
        items.add(new SectionItem("_P", "ic_p_chnl","Channel"));
        items.add(new SectionItem("_P", "ic_p_angle","Angle"));
        items.add(new SectionItem("_P", "ic_p_tee","Tee"));
        items.add(new SectionItem("_P", "ic_p_tube","Tube"));
        items.add(new SectionItem("_P", "ic_p_pipe",getString(R.string.pipe)));
        items.add(new SectionItem("_P", "ic_p_sqr",getString(R.string.square)));
        items.add(new SectionItem("_P", "ic_p_rnd",getString(R.string.round)));
        items.add(new SectionItem("_P", "ic_p_hex",getString(R.string.hexagon)));
        items.add(new SectionItem("_P", "ic_p_flat",getString(R.string.flat)));
        items.add(new SectionItem("_P", "ic_p_plate",getString(R.string.plate)));
        items.add(new SectionItem("_P", "ic_p_floor","Checkered" ));
        items.add(new SectionItem("_P", "ic_p_c","C Purlin"));
        items.add(new SectionItem("_P", "ic_p_z","Z purlin"));
        items.add(new SectionItem("Grating", "ic_p_grating",getString(R.string.grating)));
        items.add(new SectionItem("Mesh", "ic_p_mesh",getString(R.string.wiremesh)));
        items.add(new SectionItem("_P", "ic_p_sphere",getString(R.string.sphere)));
        items.add(new SectionItem("_P", "ic_p_flange",getString(R.string.Flange)));
        items.add(new SectionItem("_P", "ic_p_cone",getString(R.string.Conic)));

        SectionAdapter adapter = new SectionAdapter(activity, items);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        // This is the call the SuppressLint annotation on the method covers.
        dividerItemDecoration.setDrawable(
                getResources().getDrawable(R.drawable.divider)
        );
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        //actionbar section setting
        TextView titleText = activity.findViewById(R.id.tv_name);
        ImageView iconView = activity.findViewById(R.id.img_icon);
        iconView.setImageResource(R.mipmap.ic_launcher);
        // Shows "Metal" followed by a red superscript plus sign.
        titleText.setText(Html.fromHtml("Metal<font color=#ff0000 ><sup> +</font>"));

        //each list item function
        adapter.setClickListener((position, view, item) -> {
            titleText.setText(item.title);
            iconView.setImageResource(getDrawableId(item.icon));
            // A plain Fragment is used only for an id outside the three cases. Every entry built
            // above uses "_P", "Grating" or "Mesh".
            Fragment fragment = new Fragment();
            switch (item.sectionId)
            {
                case  "_P":
                    fragment = new ProfileFragment();
                    break;
                case "Mesh":
                    fragment = new MeshFragment();
                    break;
                case "Grating":
                    fragment = new GratingFragment();
                    break;
                default:
            }
            // Each target fragment gets the same two keys, for example ICON "ic_p_mesh" and secID
            // "Mesh".
            Bundle argument = new Bundle();
            argument.putString("ICON", item.icon);
            argument.putString("secID",item.sectionId);

            fragment.setArguments(argument);

            // commit is asynchronous, so the replacement happens after this handler returns.
            activity.getSupportFragmentManager()
                    .beginTransaction().replace(R.id.fragCntrView, fragment).commit();
        });

        /*ads button */
        billing = new AdsBillingManager(activity);

        noAdsButton.setOnClickListener(e -> billing.purchaseNoAds());

        return rootView;
    }

    //fn to get the drawable by name
    int getDrawableId(String drawableName)
    {
        // Returns 0 when no drawable has that name.
        return getResources().getIdentifier(drawableName, "drawable", activity.getPackageName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, onCreateView and the click handler must not run until a new attach sets
        // activity again.
        activity = null;
    }
}
