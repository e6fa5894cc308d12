/*
 * Builds the auto-scan screen: car name and VIN, a progress bar, a tip line, a list of scanned
 * systems and five action buttons. The host drives it by calling setScanedItem or setScanedItemEx
 * for each system in turn, which appends or updates rows in dateList and moves the highlight
 * through MyAdapter, which reads that same list. Button clicks and row icon taps become an index
 * that is passed to diagOnClickListener; when oldFlag is 1, the fifth button instead builds a
 * report from the head filled by addReportHead and from the rows. oldFlag 1 also gives each row a
 * pass/fail result column with a detail icon.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GUIAutoScan extends BaseView{
    /**
     * When this is false and oldFlag is 1, the fifth button stays hidden.
     */
    protected boolean autoScanReportSupport;
    protected MyAdapter adapter;
    protected List<Item> dateList;
    protected Button erase, ok, stateSet, exit, dtcBtn;
    protected ListView listView;
    protected TextView carNameView, carVinView, scanMsgView, progressText;
    protected ProgressBar progressBar;
    protected View stateFlag;
    protected TextView carNameNameText, carVinNameText, progressNameText;
    /**
     * Set from the constructor's old argument; 1 turns on report mode for the fifth button and the
     * result column in rows.
     */
    protected int oldFlag = 0;
    // Item:0,erase; 1,ok; 2,state set; 3,exit; 4,dtc/report;
    protected View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the clicked view to a button index as listed above; an unknown view gives -1
            // and is dropped.
            int id = v.getId();
            int btnIndex;
            if (id == erase.getId()) {
                btnIndex = 0;
            } else if (id == ok.getId()) {
                btnIndex = 1;
            } else if (id == stateSet.getId()) {
                btnIndex = 2;
            } else if (id == exit.getId()) {
                btnIndex = 3;
            } else if (id == dtcBtn.getId()) {
                btnIndex = 4;
            } else {
                btnIndex = -1;
            }
            // In report mode the fifth button builds the report here instead of notifying the
            // listener; any other press sends its index along with the currently highlighted row.
            if (btnIndex == 4 && oldFlag == 1) {
                generateReport(head, dateList);
            } else if (btnIndex != -1 && diagOnClickListener != null) {
                diagOnClickListener.doAutoScanBtnClick(btnIndex, adapter.getSelection());
            }
        }
    };
    protected AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row tap only moves the highlight; nothing is passed on until a button is pressed.
            adapter.setSelection(position);
        }
    };

    public GUIAutoScan(Context context, String title, int old, boolean autoScanReportSupport) {
        super(context);
        this.setTitle(title);
        this.initActionBar(true, false, false, false, false, false);
        this.initView(context, old, autoScanReportSupport);
    }

    protected void initView(Context context, int old, boolean autoScanReportSupport) {
        inflate(context, R.layout.autoscan, this);
        this.oldFlag = old;
        this.autoScanReportSupport = autoScanReportSupport;
        carNameView = findViewById(R.id.carname);
        carVinView = findViewById(R.id.carvin);
        progressText = findViewById(R.id.progress_text);
        progressBar = findViewById(R.id.progress_bar);
        scanMsgView = findViewById(R.id.autoscan_tips);
        carNameNameText = findViewById(R.id.carNameName);
        carVinNameText = findViewById(R.id.carVinNameName);
        progressNameText = findViewById(R.id.progressName_text);
        stateFlag = findViewById(R.id.state_flag);
        erase = findViewById(R.id.autoscan_btn_erase);
        erase.setOnClickListener(btnClick);
        ok = findViewById(R.id.autoscan_btn_sure);
        ok.setOnClickListener(btnClick);
        stateSet = findViewById(R.id.autoscan_btn_state);
        stateSet.setOnClickListener(btnClick);
        exit = findViewById(R.id.autoscan_btn_exit);
        exit.setOnClickListener(btnClick);
        dtcBtn = findViewById(R.id.autoscan_btn_dtc);
        dtcBtn.setOnClickListener(btnClick);
        // In report mode the fifth button is relabelled as the report button and hidden when
        // reports are unsupported; setScanText with id 14 repeats that hide check later.
        if (old == 1) {
            dtcBtn.setText(R.string.autoscan_report);
            if (!autoScanReportSupport)
                dtcBtn.setVisibility(View.GONE);
        }
        listView = findViewById(R.id.autoscan_list);
        listView.setOnItemClickListener(itemClick);
        // The adapter and this screen share this list, so rows changed here show up once the
        // adapter is notified.
        dateList = new ArrayList<>();
        adapter = new MyAdapter(context, dateList);
        listView.setAdapter(adapter);
        fault = context.getString(R.string.autoscan_fault);
        unknown = context.getString(R.string.autoscan_unknown);
    }

    protected String fault, unknown;

    /**
     * Appends when position equals the row count, updates in place when it names an existing row,
     * and otherwise ignores the row; e.g. with 3 rows, position 3 adds a fourth, position 1
     * rewrites the second and position 5 does nothing. A handled row is highlighted and scrolled
     * to.
     */
    public void setScanedItem(int position, String name, String value) {
        if (position == dateList.size()) {
            Item item = new Item();
            item.text = name;
            item.value = value;
            dateList.add(item);
            adapter.setSelection(position);
        } else if (position < dateList.size() && position >= 0) {
            Item item = dateList.get(position);
            item.text = name;
            item.value = value;
            adapter.setSelection(position);
        }
        if (position < dateList.size())
            listView.setSelection(position);
    }


    /**
     * Follows the same append/update rule as setScanedItem, but derives value from the DTC array:
     * null gives the unknown text and a null list, otherwise the fault text and the count, e.g.
     * two codes give fault + " 2". An empty array gives count 0, which report-mode rows show as a
     * pass.
     */
    public void setScanedItemEx(int position, String name, DtcInfo[] dtcInfos) {
        if (position == dateList.size()) {
            Item item = new Item();
            item.text = name;
            if (dtcInfos == null) {
                item.dtcInfoList = null;
                item.value = unknown;
            } else {
                // Arrays.asList wraps the array rather than copying it, so later changes to the
                // caller's array elements show through.
                item.dtcInfoList = Arrays.asList(dtcInfos);
                item.value = String.format(Locale.getDefault(), "%s %d", fault, item.dtcInfoList.size());
            }
            dateList.add(item);
            adapter.setSelection(position);
        } else if (position < dateList.size() && position >= 0) {
            Item item = dateList.get(position);
            item.text = name;
            if (dtcInfos == null) {
                item.dtcInfoList = null;
                item.value = unknown;
            } else {
                item.dtcInfoList = Arrays.asList(dtcInfos);
                item.value = String.format(Locale.getDefault(), "%s %d", fault, item.dtcInfoList.size());
            }
            adapter.setSelection(position);
        }
        if (position < dateList.size())
            listView.setSelection(position);
    }

    /**
     * Moves the highlight to an existing row and scrolls to it; positions at or past the row count
     * are ignored.
     */
    public void setItemSelected(int position) {
        if (position < dateList.size()) {
            adapter.setSelection(position);
            listView.setSelection(position);
        }
    }

    // 0,car name; 1,car vin; 2,progress; 10,erase; 11,ok; 12,state; 13,exit; 14,dtc button
    public void setScanText(int id, String msg) {
        // A null message is ignored for every id except 14, where it hides the button. Ids 0 to 2
        // set the caption labels beside the car name, VIN and progress values, not the values
        // themselves.
        if (msg != null || id == 14) {
            switch (id) {
                case 0:
                    carNameNameText.setText(msg);
                    break;
                case 1:
                    carVinNameText.setText(msg);
                    break;
                case 2:
                    progressNameText.setText(msg);
                    break;
                case 10:
                    erase.setText(msg);
                    break;
                case 11:
                    ok.setText(msg);
                    break;
                case 12:
                    stateSet.setText(msg);
                    break;
                case 13:
                    exit.setText(msg);
                    break;
                case 14:
                    if (msg != null && !msg.trim().isEmpty()) {
                        // A JSON object text with an ENABLE key only sets the button's enabled
                        // state and shows the button, keeping its label; any other non-blank text
                        // becomes the label. JSON that fails to parse is printed and leaves the
                        // button as it was.
                        if (msg.startsWith("{") && msg.endsWith("}") && msg.contains("ENABLE")) {
                            try {
                                JSONObject jsonObject = new JSONObject(msg);
                                if (jsonObject.has("ENABLE")) {
                                    dtcBtn.setEnabled(jsonObject.getBoolean("ENABLE"));
                                    dtcBtn.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dtcBtn.setVisibility(View.VISIBLE);
                            dtcBtn.setText(msg);
                        }
                        // In report mode without report support the button always ends hidden,
                        // whatever the message.
                        if (oldFlag == 1 && !autoScanReportSupport) {
                            dtcBtn.setVisibility(View.GONE);
                        }
                    } else {
                        dtcBtn.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    // 0,erase; 1,ok; 2,continue/pause; 3,exit;
    public void setBtnEnable(boolean[] enable, boolean val) {
        // An array of any length other than 4 is ignored completely, val included.
        if (enable.length == 4) {
            erase.setEnabled(enable[0]);
            ok.setEnabled(enable[1]);
            stateSet.setEnabled(enable[2]);
            exit.setEnabled(enable[3]);
            // If val is true, the state button is labelled pause and the flag view is enabled; if
            // false, it is labelled continue.
            stateSet.setText(getResources().getString(val ? R.string.pause : R.string.text_continue));
            stateFlag.setEnabled(val);
        }
    }

    public void setCarInfo(String carName, String carVin) {
        carNameView.setText(carName);
        carVinView.setText(carVin);
    }

    public void setTotleProgress(int progress) {
        // Clamps the value to 0..100 before showing it, e.g. 130 shows a full bar and "100%", and
        // -5 shows "0%".
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        progressBar.setProgress(progress);
        String progressVal = progress + "%";
        progressText.setText(progressVal);
    }

    public void setAutoScanTips(String msg) {
        scanMsgView.setText(msg);
    }

    protected Head head;

    public void addReportHead(int id, String value) {
        // The placeholder "---" is stored as an empty string.
        if (TextUtils.equals(value, "---")) {
            value = "";
        }
        // Head is created on first use, so until this method is called head stays null and a
        // report would receive null.
        if (head == null) {
            head = new Head();
        }
        // Ids 0 to 6 fill vin, make, year, model, engine, mileage and system; other ids are
        // ignored. licenseNum and reportType are not set here.
        switch (id) {
            case 0:
                head.vin = value;
                break;
            case 1:
                head.make = value;
                break;
            case 2:
                head.year = value;
                break;
            case 3:
                head.model = value;
                break;
            case 4:
                head.engine = value;
                break;
            case 5:
                head.mileage = value;
                break;
            case 6:
                head.system = value;
                break;
        }
    }

    /**
     * Back acts as a press of the exit button, passing index 3, and does nothing while exit is
     * disabled.
     */
    public void onBack() {
        if (this.exit.isEnabled())
            this.btnClick.onClick(this.exit);
    }

    private void generateReport(Head head, List<Item> list) {
        // Hands the head and the live row list to the fragment instance held in DiagFragment's
        // static field.
        DiagFragment.mInstance.autoScanReportCreate(head, list);
    }

    /**
     * Vehicle fields for the report header, filled by addReportHead.
     */
    public static class Head {
        public String vin, make, year, model, engine, mileage, system, licenseNum;

        @Override
        public String toString() {
            return "Head{" +
                    "vin='" + vin + '\'' +
                    ", make='" + make + '\'' +
                    ", year='" + year + '\'' +
                    ", model='" + model + '\'' +
                    ", engine='" + engine + '\'' +
                    ", mileage='" + mileage + '\'' +
                    ", system='" + system + '\'' +
                    ", licenseNum='" + licenseNum + '\'' +
                    ", reportType=" + reportType +
                    '}';
        }

        /**
         * Defaults to 0; nothing in this class changes it.
         */
        public int reportType = 0;
    }

    /**
     * One scanned row: text is the system name, value the shown result, and dtcInfoList the codes
     * found, which is null when the result is unknown.
     */
    public static class Item implements Serializable {
        public String text, value;
        public List<DtcInfo> dtcInfoList;

        @Override
        public String toString() {
            return "Item{" +
                    "text='" + text + '\'' +
                    ", value='" + value + '\'' +
                    ", dtcInfoList=" + dtcInfoList +
                    '}';
        }
    }

    /**
     * Holds the child views of one row so getView can fill them without looking them up each time.
     */
    private class ItemView extends LinearLayout {
        private TextView indexView;
        private TextView messageView;
        private TextView resultView;
        private ImageView iconBtn;
        private TextView valueView;
        private int margin, padding;

        public ItemView(Context context) {
            super(context);
            inflate(context, R.layout.layout_auto_scan_item, this);
            this.indexView = findViewById(R.id.layoutAutoScanItemIndex);
            this.messageView = findViewById(R.id.layoutAutoScanItemMsg);
            this.valueView = findViewById(R.id.layoutAutoScanItemValue);
            this.resultView = findViewById(R.id.layoutAutoScanItemResult);
            this.iconBtn = findViewById(R.id.layoutAutoScanItemIcon);
        }
    }

    /**
     * Adapter over the shared row list that tracks one highlighted row; setSelection redraws the
     * list to move the highlight.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;
        private List<Item> items;
        private int selection;
        private int selectColor, defaultColor;
        private String pass, fail;

        public MyAdapter(Context context, List<Item> dataList) {
            this.context = context;
            this.items = dataList;
            // dateList is still empty when the adapter is built, so this starts at -1 and no row
            // is highlighted.
            selection = items.size() - 1;
            selectColor = getResources().getColor(R.color.green);
            defaultColor = getResources().getColor(R.color.bg_White);
            pass = context.getString(R.string.autoscan_pass);
            fail = context.getString(R.string.autoscan_fail);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemView itemView;
            // Recycled rows can be cast back to ItemView because this adapter creates every row
            // view of the list.
            if (convertView == null) {
                itemView = new ItemView(this.context);
            } else {
                itemView = (ItemView) convertView;
            }
            int color;
            // The highlighted row paints every cell in selectColor; other rows use defaultColor.
            if (selection == position) {
                color = selectColor;
            } else {
                color = defaultColor;
            }
            Item item = items.get(position);
            itemView.indexView.setText(String.valueOf(position + 1));
            itemView.indexView.setBackgroundColor(color);
            itemView.messageView.setText(item.text);
            itemView.messageView.setBackgroundColor(color);
            itemView.resultView.setBackgroundColor(color);
            itemView.iconBtn.setBackgroundColor(color);
            String value = item.value;
            // In report mode the result column shows value in black when the codes are unknown,
            // the fail text in red when at least one code was found, and the pass text in black
            // for an empty code list.
            if (oldFlag == 1) {
                if (item.dtcInfoList == null) {
                    itemView.resultView.setText(item.value);
                    itemView.resultView.setTextColor(Color.BLACK);
                } else if (item.dtcInfoList.size() > 0) {
                    itemView.resultView.setText(fail);
                    itemView.resultView.setTextColor(Color.RED);
                } else {
                    itemView.resultView.setText(pass);
                    itemView.resultView.setTextColor(Color.BLACK);
                }
                itemView.resultView.setVisibility(View.VISIBLE);
                itemView.iconBtn.setVisibility(View.VISIBLE);
                // The listener is set again on every bind, so a recycled row reports its current
                // position; it sends index 1 with that row only while the ok button is enabled.
                itemView.iconBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ok.isEnabled() && diagOnClickListener != null)
                            diagOnClickListener.doAutoScanBtnClick(1, position);
                    }
                });
            } else {
                // Outside report mode the result column and the icon are hidden, and only the
                // value column shows the outcome.
                itemView.resultView.setVisibility(View.GONE);
                itemView.iconBtn.setVisibility(View.GONE);
            }
            itemView.valueView.setText(value);
            itemView.valueView.setBackgroundColor(color);
            return itemView;
        }

        public void setSelection(int position) {
            selection = position;
            this.notifyDataSetChanged();
        }

        public int getSelection() {
            return selection;
        }
    }
}
