/*
 * Shows a list of diagnostic trouble codes and forwards row taps and bottom-button presses to the
 * diagnosis fragment's listeners. The flow is fixed by call order. infoInit parses the JSON
 * parameter and inflates the list. addInfoItem then fills or updates rows. setBtnEnable, when
 * given at least three flags, builds the bottom buttons and switches the screen into row-selection
 * style. In that style a long press can open a multi-select mode. infoList, the adapter's single
 * selection and the multiSelection map are the shared state that the adapter, the buttons and the
 * click handlers all read. Items with a part name can also be posted to DtcPartsInfoPostMgr.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.dtcparts.DtcPartsInfo;
import com.jaltanex.diag.dtcparts.DtcPartsInfoPostMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A screen built on BaseView. infoList is the only data source, and the row position in infoList
 * is what the adapter, the selection and the callbacks use, not the item id.
 */
public class UIDTCInfo extends BaseView{
    protected ListView dtcListView;
    /**
     * Set by infoInit and copied into every item added later, so it must be set before rows
     * arrive.
     */
    protected boolean hasState;

    protected List<InfoItem> infoList;
    protected BaseAdapter dtcListAdapter;
    /**
     * Taken once in the constructor; when it is null, every search entry point is hidden or does
     * nothing.
     */
    protected View.OnClickListener dtcIndexClick;
    /**
     * Filled from the BUTTON array of the init parameter, keyed by each entry's ID with its TEXT.
     */
    private SparseArrayCompat<String> buttonMap = new SparseArrayCompat<>();
    /**
     * Keys are row positions; a key being present means that row is selected, and the value is
     * always true.
     */
    private SparseArrayCompat<Boolean> multiSelection = new SparseArrayCompat<>();
    /**
     * 0 means taps are forwarded directly; 1 means taps select a row and the bottom buttons act on
     * it. It switches to 1 only inside setBtnEnable.
     */
    private int style = 0;
    /**
     * When true, the freeze-frame button follows the selected row's hasFreezeFrame instead of its
     * initial flag.
     */
    private boolean dynamicsFreezeButton = false;
    private boolean multiSelectEnable = false;
    private boolean isMultiSelectMode;
    private String deviceSn;
    private String vin;
    private boolean enablePartsInfo;
    private View dtcMultiSelectionBtn;
    private Button freezeFrameButton;
    private Button dtcClearButton;
    private Button dtcHelpButton;
    private Button dtcSearchButton;
    private Button releaseTemporary;
    private Button releasePermanently;
    /**
     * Requires DiagFragment.mInstance to be set already, because the search listener and device
     * serial are read from it here.
     */
    public UIDTCInfo(Context context) {
        super(context);
        initActionBar(true, false, false, false, false, true);
        setPrintBtnShow(true);
        infoList = new ArrayList<>();
        dtcListAdapter = new MyEcuInfoAdapter();
        dtcIndexClick = DiagFragment.mInstance.getDtcIndexListener();
        deviceSn = DiagFragment.mInstance.getDeviceSn();
    }

    /**
     * Subclasses return true to let the PARTS_INFO flag take effect; with false here, parts info
     * stays off in this class.
     */
    protected boolean supportPartsInfo(){
        return false;
    }

    private static final String ID = "ID";
    private static final String TEXT = "TEXT";
    private static final String BUTTON = "BUTTON";
    private static final String VIN = "VIN";
    private static final String SHOW_ICON = "SHOW_ICON";
    private static final String FREEZE_FOLLOW_DTC = "FREEZE_FOLLOW_DTC";
    private static final String MULTI_SELECT_ENABLE = "MULTI_SELECT_ENABLE";
    private static final String PARTS_INFO = "PARTS_INFO";
    private static final String PARTS_NAME = "PARTS_NAME";
    private static final String FREEZE_FRAME = "FREEZE_FRAME";
    /**
     * Must run before setBtnEnable, which looks up the button container inside the view inflated
     * here. readInitParam runs before inflation because enablePartsInfo decides the visibility of
     * the parts column header.
     */
    public void infoInit(String title, boolean hasState, String param){
        setTitle(title);
        this.hasState = hasState;
        readInitParam(param);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dtc_info, null);

        view.findViewById(R.id.dtcInfoState).setVisibility(hasState ? VISIBLE : GONE);

        // The search column header is shown only when a search listener exists, matching the
        // per-row rule in the adapter.
        view.findViewById(R.id.dtcInfoSearch).setVisibility(dtcIndexClick == null ? GONE : VISIBLE);
        view.findViewById(R.id.dtcInfoSearch_txt).setVisibility(VISIBLE);
        view.findViewById(R.id.dtcInfoSearch_btn).setVisibility(INVISIBLE);
        view.findViewById(R.id.dtcPartsInfo).setVisibility(enablePartsInfo ? VISIBLE : GONE);
        dtcListView = view.findViewById(R.id.dtcInfoList);
        dtcListView.setAdapter(dtcListAdapter);

        dtcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In style 0 the tapped row's stored id is sent, not its position, so callers get
                // back the id they supplied.
                if(style == 0){
                    if(diagOnClickListener != null)
                        diagOnClickListener.doDtcInfoItemClick(infoList.get(position).id);
                }
                else {
                    if(isMultiSelectMode){
                        switchMultiSelection(position);
                    } else {
                        ((MyEcuInfoAdapter)dtcListAdapter).setSelect(position);
                        dtcListAdapter.notifyDataSetChanged();
                        updateBottomButtonState();
                    }
                }
            }
        });
        // The long-press handler exists only if MULTI_SELECT_ENABLE was true when infoInit ran.
        if(multiSelectEnable) {
            dtcListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if(style != 0) {
                        enterMultiSelectionMode(i);
                    }
                    // Returning true consumes the long press so the item click does not also fire,
                    // even in style 0 where nothing happens.
                    return true;
                }
            });
        }
        // This header button toggles select-all through onClick and is shown only while
        // multi-select mode is on.
        dtcMultiSelectionBtn = view.findViewById(R.id.dtc_multi_select_btn);
        dtcMultiSelectionBtn.setOnClickListener(this);
        addView(view);
	}

    /**
     * Toggles one position: if it is present it is removed, otherwise it is added. The button
     * states, the header button and the list are then refreshed so highlights and enable flags
     * stay consistent.
     */
    private void switchMultiSelection(int idx) {
        if(multiSelection.get(idx)!=null) {
            multiSelection.remove(idx);
        } else {
            multiSelection.put(idx, true);
        }
        updateBottomButtonState();
        updateMultiSelectionState();
        if(dtcListAdapter!=null) {
            dtcListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The long-pressed row becomes the first selection. Long presses made while the mode is
     * already on are ignored, so they do not toggle rows.
     */
    private void enterMultiSelectionMode(int idx) {
        if(multiSelectEnable && !isMultiSelectMode) {
            isMultiSelectMode = true;
            switchMultiSelection(idx);
            dtcMultiSelectionBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing the selection before refreshing makes the buttons fall back to their single-select
     * enable rules.
     */
    private void exitMultiSelectionMode() {
        if(isMultiSelectMode) {
            isMultiSelectMode = false;
            multiSelection.clear();
            updateBottomButtonState();
            dtcMultiSelectionBtn.setVisibility(View.GONE);
            if(dtcListAdapter!=null) {
                dtcListAdapter.notifyDataSetChanged();
            }
            updateMultiSelectionState();
        }
    }

    /**
     * Selected when at least one row is chosen, activated only when all are. For example, 3 of 3
     * rows gives both, 1 of 3 gives selected only, and 0 gives neither.
     */
    private void updateMultiSelectionState() {
        dtcMultiSelectionBtn.setSelected(multiSelection.size() > 0);
        dtcMultiSelectionBtn.setActivated(multiSelection.size() > 0 && multiSelection.size() == infoList.size());
    }

    /**
     * Acts as select-all unless every row is already chosen. With 2 of 5 selected, all 5 become
     * selected; with 5 of 5, the selection is cleared.
     */
    private void switchMultiSelect() {
        if(isMultiSelectMode && !infoList.isEmpty()) {
            if(multiSelection.size() < infoList.size()) {
                for(int i = 0; i < infoList.size(); i++) {
                    multiSelection.put(i, true);
                }
            } else {
                multiSelection.clear();
            }
            updateMultiSelectionState();
            updateBottomButtonState();
            if(dtcListAdapter!=null) {
                dtcListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * buttonMap, vin and enablePartsInfo are reset on every call. The two boolean flags keep
     * earlier values when their keys are absent. One bad button entry is skipped alone, but any
     * other parse error stops reading the keys that follow.
     */
    private void readInitParam(String param){
        buttonMap.clear();
        vin = null;
        enablePartsInfo = false;
        if(param!=null && !param.isEmpty()){
            try {
                JSONObject json = new JSONObject(param);
                if(json.has(FREEZE_FOLLOW_DTC))
                    dynamicsFreezeButton = json.getBoolean(FREEZE_FOLLOW_DTC);

                if(json.has(MULTI_SELECT_ENABLE)) multiSelectEnable = json.getBoolean(MULTI_SELECT_ENABLE);

                if(json.has(BUTTON)) {
                    JSONArray array = json.getJSONArray(BUTTON);
                    for(int i=0;i<array.length();i++){
                        JSONObject buttonObj = array.getJSONObject(i);
                        try{
                            buttonMap.put(buttonObj.getInt(ID), buttonObj.getString(TEXT));
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
                if(json.has(VIN)) {
                    vin = json.getString(VIN);
                }
                if(json.has(PARTS_INFO)){
                    // VIN is read just before this line, so parts info turns on only with subclass
                    // support, a true flag and a non-empty VIN.
                    enablePartsInfo = supportPartsInfo() && json.getBoolean(PARTS_INFO) && vin!=null && !vin.isEmpty();
                }

            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * An id at or past the list size appends the item at the end, so its position can differ from
     * its id: with 2 rows, id 5 lands at position 2. An id already in range leaves the passed
     * object unused, and only the existing row is updated from extInfo.
     */
    public void addInfoItem(InfoItem item, String extInfo){
        item.hasState = hasState;
        if(item.id >= infoList.size()){
            infoList.add(item);
        }
        else if(item.id >= 0) {
            item = infoList.get(item.id);
        }
        itemSetting(item, extInfo);
    }

    /**
     * A negative id leaves item null, and itemSetting then does nothing. An id in range only
     * applies extInfo; code, desc and state are not changed.
     */
    public void addInfoItem(int id, String code, String desc, String state, String extInfo){
        InfoItem item = null;
        if(id >= infoList.size()){
            item = new InfoItem(id, code, desc, state, hasState);
            infoList.add(item);
        }
        else if(id >= 0){
            item = infoList.get(id);
        }
        itemSetting(item, extInfo);
    }

    /**
     * Keys missing from the JSON keep the item's previous values. The parts record is posted on
     * every call, so updating a row posts again.
     */
    private void itemSetting(InfoItem item, String param){
        if(item!=null) {
            if(param!=null && !param.isEmpty()){
                try {
                    JSONObject json = new JSONObject(param);
                    if(json.has(SHOW_ICON)) item.showIcon = json.getBoolean(SHOW_ICON);
                    if(json.has(FREEZE_FRAME)) item.hasFreezeFrame = json.getBoolean(FREEZE_FRAME);
                    if(json.has(PARTS_NAME)) item.partName = json.getString(PARTS_NAME);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            addDtcPartsInfo(item);
            dtcListAdapter.notifyDataSetChanged();
        }
    }

    private void addDtcPartsInfo(InfoItem item){
        // Needs both the screen-level flag and a non-empty part name; each record carries the
        // device serial, VIN, code and description.
        if(enablePartsInfo && item!=null && item.partName!=null && !item.partName.isEmpty()){
            DtcPartsInfo partsInfo = new DtcPartsInfo()
                    .setDeviceSn(deviceSn)
                    .setVin(vin)
                    .setFaultCode(item.code)
                    .setFaultDesc(item.desc)
                    .setFittingName(item.partName)
                    .updateCheckTime();
            DtcPartsInfoPostMgr.get().addInfo(partsInfo);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        //退出停止诊断记录信息创建
        DtcPartsInfoPostMgr.get().stopCreator();
        super.onDetachedFromWindow();
    }

    /**
     * Arrays shorter than 3 change nothing. Index i is both the button's click type and its flag,
     * and 1 means initially enabled. Buttons are added in this order: help, search, freeze frame,
     * clear, then the two optional release buttons.
     */
    public void setBtnEnable(int[] enables){
        if(enables.length >= 3){
            style = 1;
            findViewById(R.id.dtcInfoSearch).setVisibility(GONE);
            dtcListAdapter.notifyDataSetChanged();

            LinearLayout layout = findViewById(R.id.dtc_btn_container);
            dtcHelpButton = addButton(2, enables[2] == 1, getButtonText(2, R.string.dtc_info_help), layout);
            dtcSearchButton = addSearchButton(layout);
            freezeFrameButton = addButton(1, enables[1] == 1, getButtonText(1, R.string.dtc_info_frame), layout);
            dtcClearButton = addButton(0, enables[0] == 1, getButtonText(0, R.string.dtc_info_clear), layout);

            if(enables.length > 3) {
                releaseTemporary = addButton(3, enables[3]==1, getButtonText(3, R.string.dtc_info_release_temporary), layout);
                // Visibility uses > 0 while enabling uses == 1, so a flag of 2 shows the button
                // disabled.
                releaseTemporary.setVisibility(enables[3] > 0 ? VISIBLE : GONE);
            }

            if(enables.length > 4) {
                releasePermanently = addButton(4, enables[4]==1,getButtonText(4, R.string.dtc_info_release_permanently), layout);
                releasePermanently.setVisibility(enables[4] > 0 ? VISIBLE : GONE);
            }
            updateBottomButtonState();
        }
    }

    /**
     * Currently returns the default text for every id.
     */
    private String getButtonText(int id, String defaultText) {
        return defaultText;
    }

    private String getButtonText(int id, int defaultTextRes) {
        return getButtonText(id, getResources().getString(defaultTextRes));
    }

    /**
     * In multi-select mode only the clear and release buttons can be enabled, and only while at
     * least one row is chosen. Otherwise each button returns to its initial flag, except freeze
     * frame in dynamic mode.
     */
    private void updateBottomButtonState() {
        if(dtcListAdapter != null && infoList != null) {
            if(isMultiSelectMode) {
                setBtnEnable(dtcHelpButton, false);
                setBtnEnable(freezeFrameButton, false);
                setBtnEnable(dtcSearchButton, false);

                setBtnEnable(dtcClearButton, multiSelection.size() > 0);
                setBtnEnable(releaseTemporary, multiSelection.size() > 0);
                setBtnEnable(releasePermanently, multiSelection.size() > 0);
            } else {
                setBtnEnable(dtcHelpButton, true);
                setBtnEnable(dtcSearchButton, true);
                if(dynamicsFreezeButton) {
                    int select = ((MyEcuInfoAdapter)dtcListAdapter).getSelect();
                    // Enabled only when the adapter's selection points at an existing row that
                    // reported FREEZE_FRAME true.
                    freezeFrameButton.setEnabled(select>=0 && select < infoList.size() && infoList.get(select).hasFreezeFrame);
                } else {
                    freezeFrameButton.setEnabled((boolean)freezeFrameButton.getTag(R.id.enable));
                }
                setBtnEnable(dtcClearButton, true);
                setBtnEnable(releaseTemporary, true);
                setBtnEnable(releasePermanently, true);
            }
        }
    }

    /**
     * Disabling is unconditional, but enabling restores the flag stored by addButton. A button
     * created disabled therefore never becomes enabled, and untagged buttons such as search
     * default to true.
     */
    private void setBtnEnable(Button btn, boolean enable) {
        if(btn != null) {
            if(!enable) {
                btn.setEnabled(enable);
            } else {
                Boolean def = (Boolean) btn.getTag(R.id.enable);
                if(def==null) {
                    def = true;
                }
                btn.setEnabled(def);
            }
        }
    }

    /**
     * Returns null when there is no search listener; the null checks in setBtnEnable let the rest
     * of the button logic skip it.
     */
    protected Button addSearchButton(LinearLayout layout) {
        if(dtcIndexClick == null)
            return null;

        Button btn = (Button) LayoutInflater.from(getContext()).inflate(R.layout.underbutton_item, layout, false);
        btn.setText(getResources().getString(R.string.dtc_info_search));
        btn.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_width));
        btn.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.diag_under_button_max_width));
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dtcIndexClick != null){
                    // Searches for the selected row's code, prefixed with the fragment's "name"
                    // argument. Without a valid selection the click does nothing.
                    int select = ((MyEcuInfoAdapter)dtcListAdapter).getSelect();
                    if(select < 0 || select >= infoList.size())
                        return;
                    String socName = DiagFragment.mInstance.getArguments().getString("name");
                    ClickTag tag = new ClickTag();
                    tag.info = socName + " " + infoList.get(select).code;
                    view.setTag(tag);
                    dtcIndexClick.onClick(view);
                }
            }
        });

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.act_btn_height));
        int margin = getResources().getDimensionPixelSize(R.dimen.diag_under_button_margin);
        param.setMargins(margin, margin, margin, margin);

        layout.addView(btn, param);
        return btn;
    }

    /**
     * Two tags are stored. The plain tag is the button index that onClick reads as the click type.
     * The keyed R.id.enable tag is the initial enabled state that setBtnEnable restores.
     */
    protected Button addButton(int id, boolean enable, String text, LinearLayout layout) {
        Button btn = (Button) LayoutInflater.from(getContext()).inflate(R.layout.underbutton_item, layout, false);
        btn.setText(text);
        btn.setTag(id);
        btn.setOnClickListener(this);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.act_btn_height));
        int margin = getResources().getDimensionPixelSize(R.dimen.diag_under_button_margin);
        param.setMargins(margin, margin, margin, margin);

        layout.addView(btn, param);

        btn.setEnabled(enable);
        btn.setTag(R.id.enable, enable);
        return btn;
    }

    /**
     * Clicks that are not the select-all button first go to BaseView. Then, if the view carries a
     * plain integer tag, as addButton's buttons do, they are forwarded with that tag as the click
     * type.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dtc_multi_select_btn) {
            switchMultiSelect();
        } else {
            super.onClick(view);
            if (view.getTag() != null) {
                int clickType = (int) view.getTag();
                if (diagOnClickListener != null) {
                    // The chosen positions are published to the fragment before the callback
                    // whenever the feature is on, so outside the mode an empty list is sent.
                    if (multiSelectEnable) {
                        List<Integer> mulList = new ArrayList<>();
                        int count = multiSelection.size();
                        for (int i = 0; i < count; i++) {
                            mulList.add(multiSelection.keyAt(i));
                        }
                        DiagFragment.mInstance.setMultipleSelection(mulList);
                    }
                    // In multi-select mode the index is -1, so the callback must read the
                    // published list; otherwise it receives the single selected position.
                    diagOnClickListener.doDtcInfoNormalClick(isMultiSelectMode ? -1 : ((MyEcuInfoAdapter) dtcListAdapter).getSelect(), clickType);
                }
            }
        }
    }

    @Override
    public List<String> getDataForReport() {
        List<String> dataList = new ArrayList<>();
        for(InfoItem item : infoList)
            dataList.add(item.code + ":" + item.desc);
        return dataList;
    }

    protected void onPartsBtnClick(int position, InfoItem item) {
        // Passes the screen's VIN and the row's part name.
        if(diagOnClickListener != null){
            diagOnClickListener.onDtcPartsInfoClick(vin, item.partName);
        }
    }

    /**
     * The first back press only leaves multi-select mode; only a later press sends button 0 to the
     * listener.
     */
    public void onBack() {
        if(isMultiSelectMode) {
            exitMultiSelectionMode();
        } else {
            if(diagOnClickListener != null){
                diagOnClickListener.doDtcInfoBtnClick(0);
            }
        }
    }

    @Override
    public void onPrintClick() {
        // The provider receives the live infoList rather than a snapshot.
        DiagFragment.mInstance.printInfoToPdf(new DtcInfoProvider(getContext(), infoList));
    }

    /**
     * Describes the printed table: three columns, code, description and state, with weights 1:4:1,
     * so the description gets 4/6 of the width.
     */
    private static class DtcInfoProvider extends DiagTabInfoProvider<InfoItem> {
        DtcInfoProvider(Context context, List<InfoItem> dataList) {
            super(context, dataList);
        }

        @Override
        public int getDataType() {
            return 1;
        }

        @Override
        public float[] getTabWeight() {
            return new float[]{1, 4, 1};
        }

        @Override
        public String[] getColNames() {
            return new String[]{getStr(R.string.dtc_info_id), getStr(R.string.dtc_info_desc), getStr(R.string.dtc_info_state)};
        }

        @Override
        public String getContent(InfoItem data, int col) {
            String ret = null;
            switch (col) {
                case 0: ret = data.code; break;
                case 1: ret = data.desc; break;
                case 2: ret = data.state; break;
            }
            return ret;
        }

        @Override
        public int getItemBg(int pos) {
            // Shades rows by even or odd position, the same rule the list rows use.
            return (pos % 2 == 0) ? 0xFFCCCCCC : 0xFFFFFFFF;
        }
    }

    protected class MyEcuInfoAdapter extends BaseAdapter{
        /**
         * Starts at 0, so the first row counts as selected before any tap; search and the
         * freeze-frame check rely on this.
         */
        private int select = 0;

        public MyEcuInfoAdapter() {
        }

        public void setSelect(int select) {
            this.select = select;
        }

        public int getSelect() {
            return select;
        }

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int i) {
            return infoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Views are recycled, so every visibility, image, listener and background is set on each
         * bind. Otherwise state from another row would show through.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if(convertView==null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dtc_info_item, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }

            holder.tvId.setText(infoList.get(position).code);
            holder.tvDesc.setText(infoList.get(position).desc);
            holder.tvState.setText(infoList.get(position).state);
            holder.tvState.setVisibility(infoList.get(position).hasState ? VISIBLE : GONE);

            holder.tvSearch.setVisibility(INVISIBLE);
            holder.imgSearch.setVisibility(VISIBLE);

            if (holder.partsInfoBtn != null) {
                InfoItem infoItem = infoList.get(position);
                // Resource 0 clears the icon for rows with no part name.
                holder.partsInfoBtn.setImageResource(TextUtils.isEmpty(infoItem.partName) ? 0 : R.drawable.parts_icon);
                // The holder's single listener, set once when the row is created, reads the
                // current position and item from these tags.
                holder.partsInfoBtn.setTag(R.id.index, position);
                holder.partsInfoBtn.setTag(R.id.object, infoList.get(position));
            }

            boolean visible = true;
            // Row search is hidden in row-selection style or when there is no search listener.
            if(style == 1 || dtcIndexClick == null) visible = false;
            if(infoList.get(position).style == 1)
                holder.imgSearch.setImageResource(R.drawable.maintenance_guidelines);
            else
                holder.imgSearch.setImageResource(R.drawable.search_selector);
            holder.search.setVisibility(visible ? VISIBLE : GONE);

            boolean isSelected = false;
            if(isMultiSelectMode) {
                isSelected = multiSelection.get(position)!=null;
                holder.selectBtn.setVisibility(View.VISIBLE);
                holder.selectBtn.setSelected(isSelected);
            } else {
                holder.selectBtn.setVisibility(View.GONE);
            }

            // For zh-CN the translation button is hidden. Guide-style rows open a web guide page
            // built from the code and systemId, and other rows use doClick. In other locales both
            // icons use doClick, and the search icon is always the plain one.
            if((currentLocale.getLanguage().equalsIgnoreCase("zh") &&
                    currentLocale.getCountry().equalsIgnoreCase("cn"))) {
                holder.imgTranslation.setVisibility(GONE);
                if(infoList.get(position).style==1) {
                    holder.search.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = String.format("http://fault-guide.example/appfaultguide/pdf.html?code=%s&sys=%s",
                                    infoList.get(position).code,
                                    infoList.get(position).systemId);
                            if(diagOnClickListener != null) {
                                diagOnClickListener.doShowWebview(url);
                            }
                        }
                    });
                } else {
                    holder.search.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doClick(view, position);
                        }
                    });
                }
            } else {
                holder.imgTranslation.setVisibility(VISIBLE);
                holder.imgSearch.setImageResource(R.drawable.search_selector);
                holder.imgTranslation.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doClick(view, position);
                    }
                });
                holder.imgSearch.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doClick(view, position);
                    }
                });
            }

            // Highlighting applies only in row-selection style. In multi-select mode every chosen
            // row is highlighted; otherwise only the adapter's selected row is.
            if( (style == 1)
                    && ((isMultiSelectMode && (multiSelection.get(position)!=null)) || (!isMultiSelectMode && select == position))) {
                convertView.setBackgroundResource(R.color.blue);
            }else {
                convertView.setBackgroundColor((position % 2 == 0) ? 0xFFCCCCCC : 0xFFFFFFFF);
            }
            return convertView;
        }

        /**
         * Without a search listener the position goes to diagOnClickListener. Otherwise the view
         * is tagged with the position and a query before the listener runs. The translation button
         * sends the description; the others send the fragment name plus the code.
         */
        private void doClick(View view, int position){
            if(dtcIndexClick == null) {
                if (diagOnClickListener != null) {
                    diagOnClickListener.doDtcInfoItemClick(position);
                }
            }
            else {
                String socName = DiagFragment.mInstance.getArguments().getString("name");
                ClickTag tag = new ClickTag();
                tag.id = position;
                if(view.getId() == R.id.dtcInfoTranslation_btn)
                    tag.info = infoList.get(position).desc;
                else
                    tag.info = socName + " " + infoList.get(position).code;
                view.setTag(tag);
                dtcIndexClick.onClick(view);
            }
        }

        /**
         * Caches the row's views once per inflation so binding avoids repeated lookups.
         */
        class ViewHolder{
            public TextView tvId;
            public TextView tvDesc;
            public TextView tvState;
            public TextView tvSearch;
            public ImageView imgSearch;
            public ImageView imgTranslation;
            public ImageView selectBtn;
            public View search;
            public ImageView partsInfoBtn;

            public ViewHolder(View view){
                tvId = view.findViewById(R.id.dtcInfoId);
                tvDesc = view.findViewById(R.id.dtcInfoDesc);
                tvState = view.findViewById(R.id.dtcInfoState);
                tvSearch = view.findViewById(R.id.dtcInfoSearch_txt);
                imgSearch = view.findViewById(R.id.dtcInfoSearch_btn);
                imgTranslation = view.findViewById(R.id.dtcInfoTranslation_btn);
                search = view.findViewById(R.id.dtcInfoSearch);
                selectBtn = view.findViewById(R.id.dtc_select_btn);
                partsInfoBtn = view.findViewById(R.id.dtcPartsInfo);

                // Visibility is fixed when the holder is built, from enablePartsInfo at that time.
                if(partsInfoBtn != null) {
                    partsInfoBtn.setVisibility(enablePartsInfo ? VISIBLE : GONE);
                    partsInfoBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPartsBtnClick((int)v.getTag(R.id.index), (InfoItem)v.getTag(R.id.object));
                        }
                    });
                }
            }
        }
    }

    /**
     * One trouble-code row. id is the caller's identifier and can differ from the row's position
     * in infoList. style 1 marks rows that get the guide icon.
     */
    public static class InfoItem{
        public int id;
        public String code;
        public String desc;
        public String state;
        public boolean hasState;
        public String url;
        public boolean showIcon;
        public String systemId;
        public int style;
        public String partName;
        public boolean hasFreezeFrame;

        public InfoItem(){

        }

        /**
         * url, systemId, style and partName keep their defaults here and must be set by the
         * caller.
         */
        public InfoItem(int id, String code, String desc, String state, boolean hasState){
            this.id = id;
            this.code = code;
            this.desc = desc;
            this.state = state;
            this.hasState = hasState;
            showIcon = false;
        }

        @Override
        public String toString() {
            return "InfoItem{" +
                    "id=" + id +
                    ", code='" + code + '\'' +
                    ", desc='" + desc + '\'' +
                    ", state='" + state + '\'' +
                    ", hasState=" + hasState +
                    ", url='" + url + '\'' +
                    ", showIcon=" + showIcon +
                    '}';
        }
    }

    /**
     * Attached as a view tag before the search listener is called. id is the row position when set
     * by doClick, and the bottom search button leaves it at 0.
     */
    public static class ClickTag{
        public int id;
        public String info;
    }
}
