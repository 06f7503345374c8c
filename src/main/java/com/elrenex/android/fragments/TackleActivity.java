/*
 * Lets the user pick a rod/reel/line and a bait for each of up to six numbered rod combos, shown
 * as a fragment. On view creation it reads the stored combos from RodComboContentProvider, labels
 * each slot's title and two buttons, and wires each button to a listener that opens
 * RodListActivity or BaitTypeListActivity with its own request code. When that list activity
 * returns OK, onActivityResult maps the request code back to the slot's button and combo number,
 * saves the choice through the same provider instance and relabels the button. A ReturnTo value
 * passed in the arguments decides how the action bar looks and whether the up button pops the back
 * stack.
 */
package com.elrenex.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.MenuItem;
import com.elrenex.android.R;
import com.elrenex.android.activities.BaitTypeListActivity;
import com.elrenex.android.activities.MainActivity;
import com.elrenex.android.activities.RodListActivity;
import com.elrenex.android.data.RodComboContentProvider;
import com.elrenex.android.domain.Bait;
import com.elrenex.android.domain.RodCombo;
import com.elrenex.android.domain.RodReel;

import java.util.List;

public class TackleActivity extends SherlockDialogFragment {
    public static final String TAG = TackleActivity.class.getSimpleName();
    // View
    private View _view;

    /**
     * Each of the twelve request codes is distinct (rods use 1–3 and 7–9, baits 4–6 and 10–12), so
     * onActivityResult can tell from the code alone which slot and which kind of button started
     * the pick; a new slot needs a value unused by all twelve.
     */
    private final int REQUEST_CODE_ROD_1 = 1;
    private final int REQUEST_CODE_ROD_2 = 2;
    private final int REQUEST_CODE_ROD_3 = 3;
    private final int REQUEST_CODE_ROD_4 = 7;
    private final int REQUEST_CODE_ROD_5 = 8;
    private final int REQUEST_CODE_ROD_6 = 9;
    private final int REQUEST_CODE_BAIT_1 = 4;
    private final int REQUEST_CODE_BAIT_2 = 5;
    private final int REQUEST_CODE_BAIT_3 = 6;
    private final int REQUEST_CODE_BAIT_4 = 10;
    private final int REQUEST_CODE_BAIT_5 = 11;
    private final int REQUEST_CODE_BAIT_6 = 12;

    /**
     * Where the fragment was opened from: N_A is the default when no argument is given, and
     * FishMode turns on the up button and lets it pop the back stack.
     */
    public enum ReturnTo {
        N_A,
        FishMode
    }

    public TackleActivity() {
        Log.i(TAG, "constructor");
    }

    /**
     * Replaced in onCreateView only when the arguments carry a non-null "returnTo" value, so it
     * stays N_A otherwise.
     */
    private ReturnTo _returnTo = ReturnTo.N_A;

    /**
     * Created in setupUI and reused by onActivityResult to save picks, so results can only be
     * stored once the view has been built.
     */
    private RodComboContentProvider _rodComboProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // _view must be set before setupUI runs, because setupUI and every later button lookup go
        // through it.
        _view = inflater.inflate(R.layout.activity_tackle, container, false);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Arguments are optional; with no bundle or no "returnTo" entry the fragment behaves
            // as N_A.
            ReturnTo bundleVal = (ReturnTo)bundle.getSerializable("returnTo");
            if (bundleVal != null) {
                _returnTo = bundleVal;
            }
        }
        // Needed so onOptionsItemSelected receives the up (home) item from the host's action bar.
        setHasOptionsMenu(true);
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        // For example, opened with FishMode it keeps the current icon and shows the up arrow;
        // opened with no arguments it sets the notification icon and hides the arrow.
        if (_returnTo == ReturnTo.N_A) {
            actionBar.setIcon(R.drawable.scringo_push_notification_icon);
        }
        actionBar.setTitle(R.string.tackle);
        actionBar.setDisplayHomeAsUpEnabled(_returnTo == ReturnTo.FishMode);

        // Fills the slot labels and attaches click listeners; it also creates the provider used
        // later to save results.
        setupUI();

        Log.i(TAG, "onCreate");
        return _view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled, so a home press while hosted by MainActivity is consumed without
        // doing anything.
        boolean ret = true;                 // default - handled
        // Handle item selection
        if (item.getItemId() == android.R.id.home && (getActivity() instanceof MainActivity)) {
            // do nothing
        }
        else {
            // Reached for every item except home under MainActivity; home then goes to goBack,
            // which acts only in FishMode.
            switch (item.getItemId()) {
                case android.R.id.home:
                    goBack();
                    break;
                default:
                    // Only non-home items fall through to the superclass, and its return value is
                    // passed back unchanged.
                    ret = super.onOptionsItemSelected(item);
            }
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // These stay null and 0 when the request code matches none of the twelve, which makes both
        // save branches below skip.
        Button button = null;
        int comboId = 0;

        // A cancelled or failed pick leaves the stored combo and the button text unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Rod and bait codes for the same slot share a combo number: REQUEST_CODE_ROD_4 (7)
            // and REQUEST_CODE_BAIT_4 (10) both give comboId 4, but each picks a different button.
            if (requestCode == REQUEST_CODE_ROD_1) {
                button = (Button)_view.findViewById(R.id.rod_1_reel);
                comboId = 1;
            }
            else if (requestCode == REQUEST_CODE_ROD_2) {
                button = (Button)_view.findViewById(R.id.rod_2_reel);
                comboId = 2;
            }
            else if (requestCode == REQUEST_CODE_ROD_3) {
                button = (Button)_view.findViewById(R.id.rod_3_reel);
                comboId = 3;
            }
            else if (requestCode == REQUEST_CODE_ROD_4) {
                button = (Button)_view.findViewById(R.id.rod_4_reel);
                comboId = 4;
            }
            else if (requestCode == REQUEST_CODE_ROD_5) {
                button = (Button)_view.findViewById(R.id.rod_5_reel);
                comboId = 5;
            }
            else if (requestCode == REQUEST_CODE_ROD_6) {
                button = (Button)_view.findViewById(R.id.rod_6_reel);
                comboId = 6;
            }
            else if (requestCode == REQUEST_CODE_BAIT_1) {
                button = (Button)_view.findViewById(R.id.rod_1_bait);
                comboId = 1;
            }
            else if (requestCode == REQUEST_CODE_BAIT_2) {
                button = (Button)_view.findViewById(R.id.rod_2_bait);
                comboId = 2;
            }
            else if (requestCode == REQUEST_CODE_BAIT_3) {
                button = (Button)_view.findViewById(R.id.rod_3_bait);
                comboId = 3;
            }
            else if (requestCode == REQUEST_CODE_BAIT_4) {
                button = (Button)_view.findViewById(R.id.rod_4_bait);
                comboId = 4;
            }
            else if (requestCode == REQUEST_CODE_BAIT_5) {
                button = (Button)_view.findViewById(R.id.rod_5_bait);
                comboId = 5;
            }
            else if (requestCode == REQUEST_CODE_BAIT_6) {
                button = (Button)_view.findViewById(R.id.rod_6_bait);
                comboId = 6;
            }

            // The list activity's result carries either a "rod" or a "bait" extra; whichever is
            // present decides what gets saved, with the rod checked first.
            RodReel rodReel = (RodReel)intent.getSerializableExtra("rod");
            Bait bait = (Bait)intent.getSerializableExtra("bait");
            // Saves through the provider before relabeling, so the stored combo and the label show
            // the same pick; for example, a rod returned for code 8 is stored as the rod of combo
            // 5 and shown on rod_5_reel.
            if (rodReel != null && button != null) {
                _rodComboProvider.setComboRod(comboId, rodReel);
                String displayName = rodReel.getRodReelDisplayName();
                button.setText(displayName);
            }
            else if (bait != null && button != null) {
                _rodComboProvider.setComboBait(comboId, bait);
                String displayName = bait.getBaitDisplayName();
                button.setText(displayName);
            }
        }
    }

    /**
     * Must run after _view is inflated. Listeners are attached to all six pairs of buttons even
     * when fewer combos are stored, so any slot can still open a list.
     */
    private void setupUI() {
        // Get the rods, reels, & lines
        _rodComboProvider = new RodComboContentProvider(_view.getContext());
        // Position in this list maps to slot number: entry 0 fills slot 1 and entry 5 fills slot
        // 6, while any entries past the sixth are not shown.
        List<RodCombo> comboList = _rodComboProvider.getRodCombos();

        // Setup UI
        final Button btnRod1 = (Button)_view.findViewById(R.id.rod_1_reel);
        btnRod1.setOnClickListener(handleRod1Click);
        final Button btnRod2 = (Button)_view.findViewById(R.id.rod_2_reel);
        btnRod2.setOnClickListener(handleRod2Click);
        final Button btnRod3 = (Button)_view.findViewById(R.id.rod_3_reel);
        btnRod3.setOnClickListener(handleRod3Click);
        final Button btnRod4 = (Button)_view.findViewById(R.id.rod_4_reel);
        btnRod4.setOnClickListener(handleRod4Click);
        final Button btnRod5 = (Button)_view.findViewById(R.id.rod_5_reel);
        btnRod5.setOnClickListener(handleRod5Click);
        final Button btnRod6 = (Button)_view.findViewById(R.id.rod_6_reel);
        btnRod6.setOnClickListener(handleRod6Click);
        final Button btnBait1 = (Button)_view.findViewById(R.id.rod_1_bait);
        btnBait1.setOnClickListener(handleBait1Click);
        final Button btnBait2 = (Button)_view.findViewById(R.id.rod_2_bait);
        btnBait2.setOnClickListener(handleBait2Click);
        final Button btnBait3 = (Button)_view.findViewById(R.id.rod_3_bait);
        btnBait3.setOnClickListener(handleBait3Click);
        final Button btnBait4 = (Button)_view.findViewById(R.id.rod_4_bait);
        btnBait4.setOnClickListener(handleBait4Click);
        final Button btnBait5 = (Button)_view.findViewById(R.id.rod_5_bait);
        btnBait5.setOnClickListener(handleBait5Click);
        final Button btnBait6 = (Button)_view.findViewById(R.id.rod_6_bait);
        btnBait6.setOnClickListener(handleBait6Click);

        // Each slot is filled only if the list is long enough; with three combos, slots 4 to 6
        // keep the text from the layout.
        if (comboList.size() >= 1) {
            RodCombo combo = comboList.get(0);
            TextView txtTitle = (TextView)_view.findViewById(R.id.rod_1_name);
            txtTitle.setText(combo.getDisplayName());
            // An ID of zero or less is treated as not yet chosen, so the button shows this prompt
            // instead of a name; the bait below follows the same rule.
            String rodName = "Choose Rod/Reel/Line";
            if (combo.getRodID() > 0) {
                rodName = combo.getRodDisplayName();
            }
            btnRod1.setText(rodName);
            String baitName = "Choose Bait";
            if (combo.getBaitID() > 0) {
                baitName = combo.getBaitDisplayName();
            }
            btnBait1.setText(baitName);
        }
        if (comboList.size() >= 2) {
            RodCombo combo = comboList.get(1);
            TextView txtTitle = (TextView)_view.findViewById(R.id.rod_2_name);
            txtTitle.setText(combo.getDisplayName());
            String rodName = "Choose Rod/Reel/Line";
            if (combo.getRodID() > 0) {
                rodName = combo.getRodDisplayName();
            }
            btnRod2.setText(rodName);
            String baitName = "Choose Bait";
            if (combo.getBaitID() > 0) {
                baitName = combo.getBaitDisplayName();
            }
            btnBait2.setText(baitName);
        }
        if (comboList.size() >= 3) {
            RodCombo combo = comboList.get(2);
            TextView txtTitle = (TextView)_view.findViewById(R.id.rod_3_name);
            txtTitle.setText(combo.getDisplayName());
            String rodName = "Choose Rod/Reel/Line";
            if (combo.getRodID() > 0) {
                rodName = combo.getRodDisplayName();
            }
            btnRod3.setText(rodName);
            String baitName = "Choose Bait";
            if (combo.getBaitID() > 0) {
                baitName = combo.getBaitDisplayName();
            }
            btnBait3.setText(baitName);
        }
        if (comboList.size() >= 4) {
            RodCombo combo = comboList.get(3);
            TextView txtTitle = (TextView)_view.findViewById(R.id.rod_4_name);
            txtTitle.setText(combo.getDisplayName());
            String rodName = "Choose Rod/Reel/Line";
            if (combo.getRodID() > 0) {
                rodName = combo.getRodDisplayName();
            }
            btnRod4.setText(rodName);
            String baitName = "Choose Bait";
            if (combo.getBaitID() > 0) {
                baitName = combo.getBaitDisplayName();
            }
            btnBait4.setText(baitName);
        }
        if (comboList.size() >= 5) {
            RodCombo combo = comboList.get(4);
            TextView txtTitle = (TextView)_view.findViewById(R.id.rod_5_name);
            txtTitle.setText(combo.getDisplayName());
            String rodName = "Choose Rod/Reel/Line";
            if (combo.getRodID() > 0) {
                rodName = combo.getRodDisplayName();
            }
            btnRod5.setText(rodName);
            String baitName = "Choose Bait";
            if (combo.getBaitID() > 0) {
                baitName = combo.getBaitDisplayName();
            }
            btnBait5.setText(baitName);
        }
        if (comboList.size() >= 6) {
            RodCombo combo = comboList.get(5);
            TextView txtTitle = (TextView)_view.findViewById(R.id.rod_6_name);
            txtTitle.setText(combo.getDisplayName());
            String rodName = "Choose Rod/Reel/Line";
            if (combo.getRodID() > 0) {
                rodName = combo.getRodDisplayName();
            }
            btnRod6.setText(rodName);
            String baitName = "Choose Bait";
            if (combo.getBaitID() > 0) {
                baitName = combo.getBaitDisplayName();
            }
            btnBait6.setText(baitName);
        }
    }

    /**
     * Each listener only passes its own request code, and that code alone tells onActivityResult
     * which slot and which list was opened.
     */
    private View.OnClickListener handleRod1Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showRodList(REQUEST_CODE_ROD_1);
        }
    };
    private View.OnClickListener handleRod2Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showRodList(REQUEST_CODE_ROD_2);
        }
    };
    private View.OnClickListener handleRod3Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showRodList(REQUEST_CODE_ROD_3);
        }
    };
    private View.OnClickListener handleRod4Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showRodList(REQUEST_CODE_ROD_4);
        }
    };
    private View.OnClickListener handleRod5Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showRodList(REQUEST_CODE_ROD_5);
        }
    };
    private View.OnClickListener handleRod6Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showRodList(REQUEST_CODE_ROD_6);
        }
    };
    private View.OnClickListener handleBait1Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBaitList(REQUEST_CODE_BAIT_1);
        }
    };
    private View.OnClickListener handleBait2Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBaitList(REQUEST_CODE_BAIT_2);
        }
    };
    private View.OnClickListener handleBait3Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBaitList(REQUEST_CODE_BAIT_3);
        }
    };
    private View.OnClickListener handleBait4Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBaitList(REQUEST_CODE_BAIT_4);
        }
    };
    private View.OnClickListener handleBait5Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBaitList(REQUEST_CODE_BAIT_5);
        }
    };
    private View.OnClickListener handleBait6Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBaitList(REQUEST_CODE_BAIT_6);
        }
    };

    /**
     * Uses the fragment's startActivityForResult so the result comes back to this fragment's
     * onActivityResult under the same request code.
     */
    private void showRodList(int requestCode) {
        Intent intent = new Intent(_view.getContext(), RodListActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Works like showRodList but opens the bait list; the separate bait codes keep these results
     * apart from rod picks.
     */
    private void showBaitList(int requestCode) {
        Intent intent = new Intent(_view.getContext(), BaitTypeListActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void goBack() {
        // In any other mode the up press does nothing.
        if (_returnTo == ReturnTo.FishMode) {
            getFragmentManager().popBackStack();
        }
    }
}
