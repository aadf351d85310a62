/*
 * Lets the user view and edit the TV guide viewport settings through the config manager: an
 * enabled flag, plus the boundary and viewport widths and heights in pixels. Each dimension has an
 * edit box and a spinner of screen-size multipliers; picking a multiplier writes multiplier times
 * the screen width or height into the box. Update parses the four boxes, and saves them only if
 * the settings pass isValid. On start the stored settings are loaded, with defaults created and
 * saved first if there are none, and each spinner is set to the first multiplier that reaches its
 * stored value. Spinner tags mark those loaded selections, so their first selection callback
 * leaves the stored numbers in the boxes untouched.
 */
package au.com.velriria.activities.tv;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvActivity;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.components.tvguide.ViewportSettings;

import java.util.ArrayList;
import java.util.Locale;

public class TvGuideViewportActivity extends FetchTvActivity {

    private ImageView dpadImageView;
    private ImageView dividerOneImageView;

    /**
     * Multiplier labels with one decimal place, built in initialiseValues and shared by all four
     * spinner adapters.
     */
    private String[] multipliers = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Exclusive upper limit and step shared by the label loop and the matching loop in
     * loadExistingPreferences; the two loops step alike, so the loop counter there lines up with
     * the label index.
     */
    private double maximumMultiplier = 8;
    private double multiplierIncrement = 0.1;

    private CheckBox chkEnabled;
    private TextView txtScreenSize;

    private EditText editBoundaryWidth;
    private EditText editBoundaryHeight;
    private Spinner spinBoundaryWidthMultiplier;
    private Spinner spinBoundaryHeightMultiplier;

    private EditText editViewportWidth;
    private EditText editViewportHeight;
    private Spinner spinViewportWidthMultiplier;
    private Spinner spinViewportHeightMultiplier;

    private Button btnUpdate;
    private Button btnReset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvguide_viewport);

        // Views must be found before initialiseValues, which reads and fills them.
        hookupControls();

        initialiseValues();
    }

    private void initialiseValues() {
        // header stuff

        if (!AppConfigEntity.hasSetTopBox){
            dpadImageView.setVisibility(View.GONE);
            dividerOneImageView.setVisibility(View.GONE);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Screen pixel sizes are stored in fields because every multiplier choice is converted to
        // pixels against them.
        txtScreenSize.setText(screenWidth+" x "+screenHeight);

        ArrayList<String> strings = new ArrayList<>();
        // The labels run from 0.0 in steps of 0.1 while below maximumMultiplier; repeated addition
        // of 0.1 drifts slightly, and the one-decimal format hides that drift in the labels.
        for(double i=0; i < maximumMultiplier; i += multiplierIncrement) {
            // The format adds a trailing line separator; Java's double parsing trims surrounding
            // whitespace, so the labels still parse in the listeners.
            strings.add(String.format(Locale.US, "%.1f%n", i));
        }
        multipliers = strings.toArray(new String[strings.size()]);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePreferences(true);
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset overwrites the stored settings with the screen-based defaults, then
                // reloads them into the controls.
                createDefaultPreferences(TvGuideViewportActivity.this);
                loadExistingPreferences();
            }
        });

        // The spinner adapters must exist before loadExistingPreferences selects positions in
        // them.
        hookupOnClickListeners();

        // On first use there are no stored settings, so defaults are saved and then loaded.
        if(!loadExistingPreferences()) {
            createDefaultPreferences(this);
            loadExistingPreferences();
        }
    }

    private void hookupOnClickListeners() {
        ArrayAdapter<String> boundaryWidthMultiplierAdapter = new ArrayAdapter<String>(TvGuideViewportActivity.this, android.R.layout.simple_spinner_item, multipliers);
        boundaryWidthMultiplierAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinBoundaryWidthMultiplier.setAdapter(boundaryWidthMultiplierAdapter);
        ArrayAdapter<String> boundaryHeightMultiplierAdapter = new ArrayAdapter<String>(TvGuideViewportActivity.this, android.R.layout.simple_spinner_item, multipliers);
        boundaryHeightMultiplierAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinBoundaryHeightMultiplier.setAdapter(boundaryHeightMultiplierAdapter);
        ArrayAdapter<String> viewportWidthMultiplierAdapter = new ArrayAdapter<String>(TvGuideViewportActivity.this, android.R.layout.simple_spinner_item, multipliers);
        viewportWidthMultiplierAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinViewportWidthMultiplier.setAdapter(viewportWidthMultiplierAdapter);
        ArrayAdapter<String> viewportHeightMultiplierAdapter = new ArrayAdapter<String>(TvGuideViewportActivity.this, android.R.layout.simple_spinner_item, multipliers);
        viewportHeightMultiplierAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinViewportHeightMultiplier.setAdapter(boundaryHeightMultiplierAdapter);
    }

    // returns true if existing preferences found
    private boolean loadExistingPreferences() {
        boolean res = false;
        boolean boundaryWidthSet = false;
        boolean boundaryHeightSet = false;
        boolean viewportWidthSet = false;
        boolean viewportHeightSet = false;
        int i = 0;
        IConfigManager configManager = FetchTvAppBase.getInstance().getConfigManager();
        ViewportSettings vpSettings = configManager.getViewPortSettings();
        // With no stored settings nothing in the form changes and false is returned.
        if (vpSettings != null) {
            chkEnabled.setChecked(vpSettings.isEnabled);

            double multiplier = 0;

            while(multiplier < maximumMultiplier) {
                // Each step is rounded back to one decimal so the products below use the same
                // value as the label at index i.
                multiplier = Double.valueOf(String.format(Locale.US, "%.1f%n", multiplier));
                // The first multiplier whose product reaches the stored value wins, and later ones
                // are skipped by the flag. For example, with a screen width of 1280 and a stored
                // boundary width of 640, 1280 × 0.5 first reaches 640 at i = 5, so label "0.5" is
                // selected.
                if ((screenWidth * multiplier) >= vpSettings.boundaryWidth) {
                    if(!boundaryWidthSet) {
                        spinBoundaryWidthMultiplier.setSelection(i);
                        boundaryWidthSet = true;
                    }
                }
                if ((screenHeight * multiplier) >= vpSettings.boundaryHeight) {
                    if(!boundaryHeightSet) {
                        spinBoundaryHeightMultiplier.setSelection(i);
                        boundaryHeightSet = true;
                    }
                }
                if ((screenWidth * multiplier) >= vpSettings.viewportWidth) {
                    if(!viewportWidthSet) {
                        spinViewportWidthMultiplier.setSelection(i);
                        viewportWidthSet = true;
                    }
                }
                if ((screenHeight * multiplier) >= vpSettings.viewportHeight) {
                    if(!viewportHeightSet) {
                        spinViewportHeightMultiplier.setSelection(i);
                        viewportHeightSet = true;
                    }
                }
                multiplier += multiplierIncrement;
                i++;
            }
            // Each tag records the position just selected, so isLoadedSelection can skip the
            // callback the spinner fires for it.
            spinBoundaryWidthMultiplier.setTag(spinBoundaryWidthMultiplier.getSelectedItemPosition());
            spinBoundaryHeightMultiplier.setTag(spinBoundaryHeightMultiplier.getSelectedItemPosition());
            spinViewportWidthMultiplier.setTag(spinViewportWidthMultiplier.getSelectedItemPosition());
            spinViewportHeightMultiplier.setTag(spinViewportHeightMultiplier.getSelectedItemPosition());
            // The boxes show the exact stored pixels, which can differ from multiplier × screen
            // size; the selected multiplier only rounds upward to the nearest label.
            editBoundaryWidth.setText(String.valueOf(vpSettings.boundaryWidth));
            editBoundaryHeight.setText(String.valueOf(vpSettings.boundaryHeight));
            editViewportWidth.setText(String.valueOf(vpSettings.viewportWidth));
            editViewportHeight.setText(String.valueOf(vpSettings.viewportHeight));

            res = true;
        }
        return res;
    }

    /**
     * Static so callers with only a Context can reset the settings. For example, a 1920 × 1080
     * screen gives a boundary of 960 × 1620 and a viewport of 2880 × 2700, with fractions
     * truncated by the int casts.
     */
    public static void createDefaultPreferences(Context context) {
        // save default viewport settings
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidth = displayMetrics.widthPixels;
        float screenHeight = displayMetrics.heightPixels;

        ViewportSettings vpSettings = new ViewportSettings();
        vpSettings.isEnabled = true;
        vpSettings.boundaryWidth = (int)(screenWidth * 0.5);
        vpSettings.boundaryHeight = (int)(screenHeight * 1.5);
        vpSettings.viewportWidth = (int)(screenWidth * 1.5);
        vpSettings.viewportHeight = (int)(screenHeight * 2.5);
        IConfigManager configManager = FetchTvAppBase.getInstance().getConfigManager();
        configManager.setViewPortSettings(vpSettings);
        // The settings are saved right away, not only set in memory.
        configManager.save();
    }

    private void savePreferences(boolean showToasts) {
        try {
            String strBoundaryWidth = editBoundaryWidth.getText().toString();
            String strBoundaryHeight = editBoundaryHeight.getText().toString();
            String strViewportWidth = editViewportWidth.getText().toString();
            String strViewportHeight = editViewportHeight.getText().toString();

            ViewportSettings vpSettings = new ViewportSettings();
            vpSettings.isEnabled = chkEnabled.isChecked();
            // A blank or non-numeric box makes parseInt throw, which ends in the catch below, so
            // nothing is saved.
            vpSettings.boundaryWidth = Integer.parseInt(strBoundaryWidth);
            vpSettings.boundaryHeight = Integer.parseInt(strBoundaryHeight);
            vpSettings.viewportWidth = Integer.parseInt(strViewportWidth);
            vpSettings.viewportHeight = Integer.parseInt(strViewportHeight);
            // Settings that fail isValid are neither stored nor saved; only the toast reports it.
            if(vpSettings.isValid()) {
                IConfigManager configManager = FetchTvAppBase.getInstance().getConfigManager();
                configManager.setViewPortSettings(vpSettings);
                configManager.save();
                if(showToasts) Toast.makeText(getApplication(), "Viewport dimensions updated", Toast.LENGTH_SHORT).show();
            }
            else {
                if(showToasts) Toast.makeText(getApplication(), "Invalid Viewport dimensions\nViewport must be larger than its Boundary", Toast.LENGTH_SHORT).show();

            }
        }
        catch(Exception ex) {
            // Any exception during parsing or saving gives the same generic message when toasts
            // are on.
            if(showToasts) Toast.makeText(getApplication(), "Error updating viewport dimensions", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Hook-up to Controls
     */
    private void hookupControls(){
        // from Header stuff
        dpadImageView	= (ImageView) findViewById(R.id.dpadImageView);
        dividerOneImageView = (ImageView) findViewById(R.id.dividerOneImageView);

        chkEnabled = (CheckBox) findViewById(R.id.chkEnabled);
        txtScreenSize = (TextView) findViewById(R.id.txtScreenSize);
        editBoundaryWidth = (EditText) findViewById(R.id.editBoundaryWidth);
        editBoundaryHeight = (EditText) findViewById(R.id.editBoundaryHeight);
        spinBoundaryWidthMultiplier = (Spinner) findViewById(R.id.spinBoundaryWidthMultiplier);
        spinBoundaryHeightMultiplier = (Spinner) findViewById(R.id.spinBoundaryHeightMultiplier);
        editViewportWidth = (EditText) findViewById(R.id.editViewportWidth);
        editViewportHeight = (EditText) findViewById(R.id.editViewportHeight);
        spinViewportWidthMultiplier = (Spinner) findViewById(R.id.spinViewportWidthMultiplier);
        spinViewportHeightMultiplier = (Spinner) findViewById(R.id.spinViewportHeightMultiplier);

        // Each spinner gets its own listener class, which writes only its own edit box, using the
        // screen width or height to match.
        spinBoundaryWidthMultiplier.setOnItemSelectedListener(new boundaryWidthMultiplierListener());
        spinBoundaryHeightMultiplier.setOnItemSelectedListener(new boundaryHeightMultiplierListener());
        spinViewportWidthMultiplier.setOnItemSelectedListener(new viewportWidthMultiplierListener());
        spinViewportHeightMultiplier.setOnItemSelectedListener(new viewportHeightMultiplierListener());
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnReset = (Button) findViewById(R.id.btnReset);
    }

    // True once for the selection made by loadExistingPreferences, so the stored text stays.
    private boolean isLoadedSelection(AdapterView<?> parent, int pos) {
        // The tag is cleared on every call, so only the first callback after loading can match;
        // later user choices always rewrite the box.
        Object loaded = parent.getTag();
        parent.setTag(null);
        // The saved position is boxed, so it is compared by value with the reported position; a
        // null tag never matches.
        return Integer.valueOf(pos).equals(loaded);
    }

    class boundaryWidthMultiplierListener implements  AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (isLoadedSelection(parent, pos)) return;
            String strMultiplier = parent.getItemAtPosition(pos).toString();
            Double multiplier = Double.parseDouble(strMultiplier);
            // The label is converted to pixels and truncated. For example, "1.5" on a
            // 1280-pixel-wide screen puts 1920 in the boundary width box.
            int boundaryWidth = (int) (multiplier * screenWidth);
            editBoundaryWidth.setText(String.valueOf(boundaryWidth));
        }

        @Override
        public void onNothingSelected(AdapterView parent) {
        }
    }

    class boundaryHeightMultiplierListener implements  AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (isLoadedSelection(parent, pos)) return;
            String strMultiplier = parent.getItemAtPosition(pos).toString();
            Double multiplier = Double.parseDouble(strMultiplier);
            // Boundary height uses the screen height, so "1.5" on a 1080-pixel-high screen gives
            // 1620.
            int boundaryHeight = (int) (multiplier * screenHeight);
            editBoundaryHeight.setText(String.valueOf(boundaryHeight));
        }

        @Override
        public void onNothingSelected(AdapterView parent) {
        }
    }

    class viewportWidthMultiplierListener implements  AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (isLoadedSelection(parent, pos)) return;
            String strMultiplier = parent.getItemAtPosition(pos).toString();
            Double multiplier = Double.parseDouble(strMultiplier);
            // Viewport width is scaled by the screen width in the same way as boundary width.
            int viewportWidth = (int) (multiplier * screenWidth);
            editViewportWidth.setText(String.valueOf(viewportWidth));
        }

        @Override
        public void onNothingSelected(AdapterView parent) {
        }
    }

    class viewportHeightMultiplierListener implements  AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (isLoadedSelection(parent, pos)) return;
            String strMultiplier = parent.getItemAtPosition(pos).toString();
            Double multiplier = Double.parseDouble(strMultiplier);
            // Viewport height is scaled by the screen height and written only to its own box;
            // nothing is saved until Update is pressed.
            int viewportHeight = (int) (multiplier * screenHeight);
            editViewportHeight.setText(String.valueOf(viewportHeight));
        }

        @Override
        public void onNothingSelected(AdapterView parent) {
        }
    }
}
