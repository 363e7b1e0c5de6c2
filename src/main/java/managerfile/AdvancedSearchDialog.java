/*
 * Builds a modal search dialog whose confirm button joins the current working path, a typed name
 * and optional size and date bounds into one "key=value" string separated by "&&", and hands it
 * with the caller's tab id to an OnResultListener. The constructor keeps the caller's Intent,
 * resolves the path to its canonical form and wires two option fields. Each field is a
 * ScopeOptionField bound to a summary TextView. Choosing an entry writes bounds into the shared
 * sizeCondition or dateCondition Range, where -1 means unbounded. The last entry opens a custom
 * min/max input, which inserts a new entry just before it.
 */
package managerfile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.dialog.BaseDialog.AlertDialogBuilder;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import managerfile.SearchScope.Range;

/**
 * Modal picker for a name and size and date bounds that hands the caller an Intent holding a search
 * pattern string and the originating tab id.
 */
public class AdvancedSearchDialog {
    /**
     * Used to inflate both layouts, read string resources and build every nested chooser dialog.
     */
    Context context;
    private com.dalnovan.filemanager.ui.dialog.BaseDialog dialog;
    /**
     * Root of the inflated condition layout; the name field and both summary views are looked up
     * inside it.
     */
    private TableLayout conditionView;
    private TextView sizeView = null;
    private TextView dateView = null;
    /**
     * Byte bounds set by SizeScopeField. A bound enters the pattern only when it is above zero, so
     * -1 and 0 both mean no limit on that side.
     */
    Range sizeCondition = new Range();
    /**
     * Epoch-millisecond bounds set by DateScopeField, with the same above-zero rule for entering
     * the pattern.
     */
    Range dateCondition = new Range();
    /**
     * Taken from CURRENT_WORKING_PATH and replaced by its canonical form for local paths; it is
     * always the first key in the pattern.
     */
    private String searchPath;

    private OnResultListener resultListener;

    /**
     * The intent is stored before buildDialog runs, because resolveSearchPath reads the path from
     * it at once and the confirm handler later reads SEARCH_TABID from its extras.
     */
    public AdvancedSearchDialog(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        buildDialog();
    }

    private void buildDialog() {
        conditionView = (TableLayout) ThemedLayoutInflater.wrap(context).inflate(R.layout.search_advance_condition, null);
        AlertDialogBuilder builder = new AlertDialogBuilder(context)
            .setTitle(R.string.action_search)
            .setView(conditionView)
            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle bundle = new Bundle();

                    StringBuilder sb = new StringBuilder();
                    // The path comes first and each further key is prefixed with "&&". For
                    // example, size index 2 with no name gives
                    // "searchPath=/sdcard&&minSize=102400&&maxSize=1048576&&recursion=true".
                    sb.append("searchPath").append("=").append(searchPath);

                    // A typed name is kept as it is; the search lists the files whose names hold it.
                    String name = ((EditText) conditionView.findViewById(R.id.search_name)).getText().toString().trim();
                    if (name.length() > 0) {
                        sb.append("&&").append("name").append("=").append(name);
                    }

                    // Size index 1 sets min to 0, so that choice writes only maxSize.
                    if (sizeCondition.min > 0) {
                        sb.append("&&").append("minSize").append("=").append(sizeCondition.min);
                    }

                    if (sizeCondition.max > 0) {
                        sb.append("&&").append("maxSize").append("=").append(sizeCondition.max);
                    }

                    if (dateCondition.min > 0) {
                        sb.append("&&").append("minDate").append("=").append(dateCondition.min);
                    }

                    if (dateCondition.max > 0) {
                        sb.append("&&").append("maxDate").append("=").append(dateCondition.max);
                    }

                    // Recursion is requested for every search, whatever else was chosen.
                    sb.append("&&").append("recursion").append("=").append("true");

                    bundle.putString("SEARCH_PATTERN", sb.toString());

                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(bundle);
                    resultIntent.putExtras(resultIntent);
                    // The tab id is copied from the caller's Intent so the listener can route the
                    // result; this expects that Intent to carry extras.
                    resultIntent.putExtra("SEARCH_TABID", getIntent().getExtras().getInt("SEARCH_TABID"));
                    finishWithResult(resultIntent);
                }
            })
            .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passing null dismisses the dialog without calling the listener.
                    finishWithResult(null);
                }
            });
        dialog = builder.create();

        // Order matters here: the path needs the stored intent, and initScopeViews needs
        // conditionView, which is inflated at the top of this method.
        resolveSearchPath();
        initScopeViews();
    }

    /**
     * Swaps a local path for its canonical form, for example resolving ".." segments or symbolic
     * links, so the search root is a single absolute path. If anything in the block throws, the
     * value read from the intent is kept.
     */
    private void resolveSearchPath() {
        searchPath = getIntent().getStringExtra("CURRENT_WORKING_PATH");
        try {
            if (PathUtils.isLocalPath(searchPath)) {
                File file = new File(searchPath);
                String canonical = file.getCanonicalPath();
                // The swap happens only for a non-empty canonical path that differs from the
                // stored one.
                if (canonical != null && canonical.length() > 0 && !searchPath.equals(canonical)) {
                    searchPath = canonical;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * The field objects are not stored, because their constructors register click listeners, and
     * those listeners are all the dialog needs from them.
     */
    private void initScopeViews() {
        sizeView = (TextView) conditionView.findViewById(R.id.search_size);
        dateView = (TextView) conditionView.findViewById(R.id.search_date);

        // Showing entry 0 first matches each field's initial selectedIndex of 0.
        sizeView.setText(context.getResources().getStringArray(R.array.search_size_scopes)[0]);
        dateView.setText(context.getResources().getStringArray(R.array.search_date_scopes)[0]);

        new SizeScopeField(sizeView, R.array.search_size_scopes, R.string.search_size_scope_selection_title);
        new DateScopeField(dateView, R.array.search_date_scopes, R.string.search_date_scope_selection_title);
    }

    private Intent intent;
    private Intent getIntent() {
        return intent;
    }

    public void show() {
        dialog.show();
    }

    /**
     * The listener is called only when both the result and a listener are non-null; the dialog is
     * dismissed in every case.
     */
    public void finishWithResult(Intent resultIntent) {
        if(resultIntent != null && resultListener != null) {
            resultListener.onResult(resultIntent);
        }
        dialog.dismiss();
    }

    /**
     * Returns this so the call can be chained after the constructor and before show().
     */
    public AdvancedSearchDialog setOnResultListener(OnResultListener listener) {
        resultListener = listener;
        return this;
    }

    public interface OnResultListener {

        void onResult(Intent result);
    }

    /**
     * Maps the size options to byte ranges in sizeCondition.
     */
    class SizeScopeField extends ScopeOptionField {
        SizeScopeField(TextView summaryView, int optionResId, int titleResId) {
            super(summaryView, optionResId, titleResId);
        }

        /**
         * Index 0 leaves both bounds at -1 (any size). Index 3, for example, gives 1048576 to
         * 16777216 bytes (1 MB to 16 MB), and index 5 has no upper bound. Indices above 5 are
         * custom entries added earlier and are read back from their label. The last index opens
         * the custom input with KB/MB units and defaults of 128 and 512.
         */
        @Override void onOptionSelected(int index, Object obj) {

            // The last entry only triggers the custom input, so it never becomes selectedIndex.
            if(index < getOptionCount() - 1) {
                selectedIndex = index;

                // Both bounds are reset first, so each branch sets only what it needs.
                sizeCondition.min = -1;
                sizeCondition.max = -1;
                if(index == 1) {
                    sizeCondition.min = 0;
                    sizeCondition.max = 100 * 1024;
                } else if(index == 2 ) {
                    sizeCondition.min = 100 * 1024;
                    sizeCondition.max = 1024 * 1024;
                } else if(index == 3 ) {
                    sizeCondition.min = 1024 * 1024;
                    sizeCondition.max = 16 * 1024 * 1024;
                } else if(index == 4 ) {
                    sizeCondition.min = 16 * 1024 * 1024;
                    sizeCondition.max = 128 * 1024 * 1024;
                } else if(index == 5 ) {
                    sizeCondition.min = 128 * 1024 * 1024;
                    sizeCondition.max = -1;
                } else {
                    // Reached for custom entries, whose label holds the bounds.
                    parseSummary((String) obj);
                }
            } else {
                showRangeInput(new String[]{"KB", "MB"}, context.getString(R.string.search_size_scope_input_title),
                    128, 512).show();
            }
        }

        /**
         * Scales each number by its unit, so 128 KB gives 131072 and 512 MB gives 536870912. The
         * 1024L literal keeps the product in long arithmetic, so large MB values do not overflow
         * int. A side whose unit is neither KB nor MB keeps its previous value.
         */
        @Override protected void appendRangeOption(int min, String minUnit, int max, String maxUnit) {
            if("KB".equalsIgnoreCase(minUnit)) {
                sizeCondition.min = min * 1024L;
            } else if("MB".equalsIgnoreCase(minUnit)) {
                sizeCondition.min = min * 1024L * 1024;
            }
            if("KB".equalsIgnoreCase(maxUnit)) {
                sizeCondition.max = max * 1024L;
            } else if("MB".equalsIgnoreCase(maxUnit)) {
                sizeCondition.max = max * 1024L * 1024;
            }

            // The base method adds the label for this range and selects it.
            super.appendRangeOption(min, minUnit, max, maxUnit);
        }

        /**
         * Reads bounds back from a "min - max" label built by appendRangeOption. "128 KB - 512 MB"
         * splits into two parts, giving 131072 and 536870912. "128 KB - " loses its empty trailing
         * part and sets min alone. " - 512 MB" keeps an empty first part, which parses to -1.
         */
        void parseSummary(String summary) {
            String[] range = summary.split(" - ");
            if(range != null && range.length == 2) {
                sizeCondition.min = parseSizeToBytes(range[0]);
                sizeCondition.max = parseSizeToBytes(range[1]);
            } else if(range.length == 0) {
                // An empty label carries no bounds, so both stay at -1.
            } else if(summary.startsWith(" - ")) {
                sizeCondition.max = parseSizeToBytes(range[0]);
            } else {
                sizeCondition.min = parseSizeToBytes(range[0]);
            }
        }

        /**
         * Passes the text before the first "KB", or else the first "MB", to
         * CommonUtils.parseNumber and scales it by 1024 or 1048576. Blank text, or text with
         * neither unit after position 0, returns -1.
         */
        long parseSizeToBytes(String sizeDesc) {
            long size = -1;
            if(sizeDesc == null || sizeDesc.trim().length() < 1) {
                return size;
            }

            int index = sizeDesc.indexOf("KB");
            if(index > 0) {
                size = CommonUtils.parseNumber(sizeDesc.substring(0, index));
                return size * 1024;
            }

            index = sizeDesc.indexOf("MB");
            if(index > 0) {
                size = CommonUtils.parseNumber(sizeDesc.substring(0, index));
                return size * 1024 * 1024;
            }

            return size;
        }
    }

    /**
     * Maps the date options to epoch-millisecond windows measured from midnight of the current
     * day.
     */
    class DateScopeField extends ScopeOptionField {
        /**
         * Overwritten with today's date on the first getCalendar() call.
         */
        private int year = 2011;
        int month = 1;
        int dayOfMonth = 1;
        /**
         * Built lazily and then reused, so "today" stays the day of its first use for as long as
         * this field exists.
         */
        Calendar calendar = null;
        private String daysLabel, weeksLabel;

        DateScopeField(TextView summaryView, int optionResId, int titleResId) {
            super(summaryView, optionResId, titleResId);
        }

        // Start of the current day, computed once.
        private Calendar getCalendar() {
            if(calendar == null) {
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                // Sets the time to 00:00:00, so whole-day offsets subtracted from it land on day
                // boundaries.
                calendar.set(year, month, dayOfMonth, 0, 0, 0);
            }

            return calendar;
        }

        /**
         * Index 0 leaves both bounds at -1. Index 1 runs from midnight to now, and index 2 covers
         * the 24 hours before midnight. Indices 3, 4 and 5 go back to the first day of the week,
         * month and year, up to now. Index 6 is everything before this year.
         */
        @Override void onOptionSelected(int index, Object obj) {
            // Labels are reloaded on each selection so the custom input can show the days unit.
            daysLabel = context.getString(R.string.date_days);
            weeksLabel = context.getString(R.string.date_weeks);

            if(index < getOptionCount() - 1) {
                selectedIndex = index;

                dateCondition.min = -1;
                dateCondition.max = -1;
                if(index == 0) {
                } else if(index == 1) {
                    dateCondition.min = getCalendar().getTimeInMillis();
                    dateCondition.max = Calendar.getInstance().getTimeInMillis();
                } else if(index == 2 ) {
                    // 24 * 60 * 60 * 1000 = 86400000 still fits in an int, so this single-day
                    // offset needs no long literal.
                    dateCondition.min = getCalendar().getTimeInMillis() - 24 * 60 * 60 * 1000;
                    dateCondition.max = getCalendar().getTimeInMillis();
                } else if(index == 3 ) {
                    int day_of_week = getCalendar().get(Calendar.DAY_OF_WEEK);
                    // DAY_OF_WEEK counts Sunday as 1, so a Wednesday (4) goes back 3 days to
                    // Sunday's midnight.
                    dateCondition.min = getCalendar().getTimeInMillis() - (day_of_week - 1) * 24 * 60 * 60 * 1000L;
                    dateCondition.max = Calendar.getInstance().getTimeInMillis();
                } else if(index == 4 ) {
                    int day_of_month = getCalendar().get(Calendar.DAY_OF_MONTH);
                    dateCondition.min = getCalendar().getTimeInMillis() - (day_of_month - 1) * 24 * 60 * 60 * 1000L;
                    dateCondition.max = Calendar.getInstance().getTimeInMillis();
                } else if(index == 5 ) {
                    int day_of_year = getCalendar().get(Calendar.DAY_OF_YEAR);
                    // The L literal matters here: 364 days is about 3.1e10 ms, far beyond the int
                    // range.
                    dateCondition.min = getCalendar().getTimeInMillis() - (day_of_year -1) * 24 * 60 * 60 * 1000L;
                    dateCondition.max = Calendar.getInstance().getTimeInMillis();
                } else if(index == 6) {
                    // Upper bound is midnight of the first day of this year, with no lower bound.
                    int day_of_year = getCalendar().get(Calendar.DAY_OF_YEAR);
                    dateCondition.min = -1;
                    dateCondition.max = getCalendar().getTimeInMillis() - (day_of_year -1) * 24 * 60 * 60 * 1000L;
                } else {
                    // Reached for custom entries added through the range input.
                    parseSummary((String) obj);
                }
            } else {
                // The custom input offers only the days unit, with defaults of 365 and 730.
                showRangeInput(new String[]{daysLabel},
                    context.getString(R.string.search_date_scope_input_title),
                    365, 730).show();
            }
        }

        /**
         * The numbers are days ago, so they swap sides: min days ago becomes the newer max
         * timestamp and max days ago the older min. 365 and 730 give a window from 730 to 365 days
         * before today's midnight, and a 0 leaves that side unbounded.
         */
        @Override protected void appendRangeOption(int min, String minUnit, int max, String maxUnit) {
            dateCondition.min = -1;
            dateCondition.max = -1;
            if(min > 0) {
                dateCondition.max = getCalendar().getTimeInMillis() - min * 24L * 60 * 60 * 1000;
            }
            if(max > 0) {
                dateCondition.min = getCalendar().getTimeInMillis() - max * 24L * 60 * 60 * 1000;
            }

            super.appendRangeOption(min, minUnit, max, maxUnit);
        }

        /**
         * Applies the same swap as appendRangeOption: the second part of a "min - max" label sets
         * the older bound, and the first part sets the newer one.
         */
        void parseSummary(String summary) {
            String[] range = summary.split(" - ");
            if(range != null && range.length == 2) {
                dateCondition.min = getCalendar().getTimeInMillis() - parseDaysValue(range[1]) * 24L * 60 * 60 * 1000;
                dateCondition.max = getCalendar().getTimeInMillis() - parseDaysValue(range[0]) * 24L * 60 * 60 * 1000;
            } else if(range.length == 0) {
                // An empty label carries no bounds, so both stay at -1.
            } else if(summary.startsWith(" - ")) {
                dateCondition.min = getCalendar().getTimeInMillis() - parseDaysValue(range[0]) * 24L * 60 * 60 * 1000;
            } else {
                dateCondition.max = getCalendar().getTimeInMillis() - parseDaysValue(range[0]) * 24L * 60 * 60 * 1000;
            }
        }

        /**
         * Returns the number before the first days label, or else before the first weeks label.
         * Blank text, or text with neither label after position 0, returns -1.
         */
        long parseDaysValue(String dateDesc) {
            daysLabel = context.getString(R.string.date_days);
            weeksLabel = context.getString(R.string.date_weeks);
            long days = -1;
            if(dateDesc == null || dateDesc.trim().length() < 1) {
                return days;
            }

            int index = dateDesc.indexOf(daysLabel);
            if(index > 0) {
                days = CommonUtils.parseNumber(dateDesc.substring(0, index));
                return days;
            }

            index = dateDesc.indexOf(weeksLabel);
            if(index > 0) {
                days = CommonUtils.parseNumber(dateDesc.substring(0, index));
            }

            return days;
        }
    }

    /**
     * Base for a tappable summary row. A tap opens a single-choice list of the option strings,
     * writes the pick into the summary and calls onOptionSelected. Subclasses turn an index into
     * bounds, treat the last option as the custom-range trigger, and grow the list through
     * appendRangeOption.
     */
    abstract class ScopeOptionField {
        protected TextView summaryView;
        /**
         * Recorded once in the constructor; getOptionCount reads the live list instead, because
         * custom entries make it grow.
         */
        protected int optionCount = 0;
        /**
         * Last real selection. Cancelling the custom input restores it.
         */
        protected int selectedIndex = 0;
        /**
         * Unit choices for one range input, both reset to the last unit each time showRangeInput
         * runs.
         */
        private int minUnitIndex, maxUnitIndex;
        protected List<String> options;
        protected int titleRes;

        ScopeOptionField(TextView summaryView, int optionDieid, int titleRes) {
            this.titleRes = titleRes;
            this.options = new ArrayList<>();
            // The strings are copied into an ArrayList because Arrays.asList is fixed-size, and
            // appendRangeOption has to insert into this list.
            options.addAll(Arrays.asList(context.getResources().getStringArray(optionDieid)));
            @SuppressWarnings("all")
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checked item is the option whose text matches the summary's current
                    // text.
                    new AlertDialogBuilder(context)
                        .setTitle(ScopeOptionField.this.titleRes)
                        .setSingleChoiceItems(options.toArray(new String[0]), options.indexOf(summaryView.getText()), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                summaryView.setText(options.get(which));
                                onOptionSelected(which, options.get(which));
                                dialog.dismiss();
                            }
                        }).show();
                }
            };
            // The listener goes on the parent row when there is one, so the whole row reacts to
            // taps; this expects that parent to be a LinearLayout.
            LinearLayout container = (LinearLayout) summaryView.getParent();
            if(container != null) {
                container.setOnClickListener(listener);
            } else  {
                summaryView.setOnClickListener(listener);
            }
            optionCount = options.size();
            this.summaryView = summaryView;
        }

        /**
         * Counts the live list, so it includes any custom entries added later.
         */
        protected int getOptionCount() {
            return options.size();
        }

        /**
         * index points into options, and obj is that option's text.
         */
        abstract void onOptionSelected(int index, Object obj);

        /**
         * Inflates a min/max input with a unit button for each side and returns an unshown
         * builder. OK parses both fields as int, with blank or invalid text giving 0, and passes
         * each number with the unit shown on its own button to appendRangeOption. Cancel or back
         * re-applies selectedIndex, so the summary leaves the custom trigger.
         */
        protected AlertDialogBuilder showRangeInput(final String[] units, String title, int defaultMin, int defaultMax) {
            View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.search_advance_field_scope_input, null);
            final Button minUnitBtn = (Button) view.findViewById(R.id.search_scope_unit_min);
            final Button maxUnitBtn = (Button) view.findViewById(R.id.search_scope_unit_max);
            // With a single unit, such as days, both indices are 0.
            if(units.length > 0) {
                minUnitIndex = units.length - 1;
                maxUnitIndex = units.length - 1;
            }

            // Each button's picker updates only its own label and the index that OK reads for that
            // side.
            maxUnitBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    new AlertDialogBuilder(context)
                        .setTitle(R.string.unit)
                        .setSingleChoiceItems(units, minUnitIndex, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                minUnitIndex = which;
                                maxUnitBtn.setText(units[minUnitIndex]);
                                dialog.dismiss();
                            }
                        }).show();
                }
            });
            maxUnitBtn.setText(units[minUnitIndex]);
            minUnitBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    new AlertDialogBuilder(context)
                        .setTitle(R.string.unit)
                        .setSingleChoiceItems(units, maxUnitIndex, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                maxUnitIndex = which;
                                minUnitBtn.setText(units[maxUnitIndex]);
                                dialog.dismiss();
                            }
                        }).show();
                }
            });
            minUnitBtn.setText(units[maxUnitIndex]);

            final EditText minSize = (EditText) view.findViewById(R.id.search_scope_min);
            final EditText maxSize = (EditText) view.findViewById(R.id.search_scope_max);
            // Defaults fill the fields only when they are not negative.
            if(defaultMin > -1) {
                minSize.setText("" + defaultMin);
            }
            if(defaultMax > -1) {
                maxSize.setText("" + defaultMax);
            }

            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setTitle(title);
            builder.setView(view);
            builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A field left at 0 is treated by both subclasses as no bound on that
                            // side.
                            int min = 0, max = 0;
                            try {
                                min = Integer.parseInt(minSize.getText().toString());
                            } catch (Exception e) {}
                            try {
                                max = Integer.parseInt(maxSize.getText().toString());
                            } catch (Exception e) {}
                            appendRangeOption(min, units[maxUnitIndex],
                                    max, units[minUnitIndex]);
                            dialog.dismiss();
                        }
                    })
            .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-runs onOptionSelected for the previous choice, so the bounds
                            // match the restored summary.
                            summaryView.setText(options.get(selectedIndex));
                            onOptionSelected(selectedIndex, summaryView.getText());
                            dialog.dismiss();
                        }
                    })
            .setCancelable(true)
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Back or an outside tap is handled the same way as the cancel button.
                            summaryView.setText(options.get(selectedIndex));
                            onOptionSelected(selectedIndex, summaryView.getText());
                        }
                    });

            // The caller has to call show() on the returned builder.
            return builder;
        }

        // Inserts the custom range before the last ("custom...") entry and selects it.
        protected void appendRangeOption(int min, String minUnit, int max, String maxUnit) {
            // A side left at 0 stays empty in the label, so "128 KB - " means a minimum only.
            String minS = "";
            String maxS = "";
            if(min > 0) {
                minS = min + " " + minUnit;
            }
            if(max > 0) {
                maxS = max + " " + maxUnit;
            }

            // The entry goes just before the trigger. With 7 options it lands at index 6, the
            // trigger moves to 7, and selectedIndex becomes 8 - 2 = 6.
            options.add(options.size() - 1, minS + " - " + maxS);
            selectedIndex = getOptionCount() - 2;
            summaryView.setText(options.get(selectedIndex));
        }
    }

}
