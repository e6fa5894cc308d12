/*
 * Shows a cascading menu as horizontal columns in a RecyclerView, with one column for each level
 * of a car menu read from an XML file. initMenuList asks AnalyseCarMenuXML for the children of a
 * chosen node. A list becomes a new column to the right of the clicked one, while an XMLNote leaf
 * hands control to the fragment and the view then resets. Column order lives in group and each
 * column's items in adapterData, both shared with the adapter, and the static userSelectMenus
 * holds the chosen path shown as the title. setmenulist replays a saved path, and onDestroy clears
 * all state and deletes the temporary XML copy.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.jaltanex.diag.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GUIDiagListMenu extends BaseView {

    private static final String TAG = "GUIDiagListMenu";
    /**
     * Static, so the selected path is shared by every instance and lasts until initMenuListData
     * clears it; entry i is the item picked in column i.
     */
    public static List<MenuBean> userSelectMenus = new ArrayList<>();
    /**
     * Replaced by the file name passed to initMenuList, and reused by the click listener to load
     * deeper levels.
     */
    protected String xmlFile = Environment.getExternalStorageDirectory() + "/menu.xml";
    /**
     * Keyed by group name in column order; the same map and group list are handed to the adapter,
     * so changes show after notifyDataSetChanged.
     */
    protected Map<String, List<MenuBean>> adapterData = new LinkedHashMap<>();
    protected List<String> group = new ArrayList<>();
    protected Map<String, String> errMap = new HashMap<>();
    public boolean intoDiagView = false;
    protected StreamItemAdapter adapter;
    protected Context context;
    private List<MenuBean> data;
    private DiagFragment fragment;
    private RecyclerView recyclerView;
    /**
     * Name of the temporary XML copy kept in the fragment's data directory and deleted by
     * onDestroy.
     */
    private String defaultXMLName = "XMLTmp";
    private StreamItemAdapter.IRecyclerViewItemClickListener listener = newListener();


    public GUIDiagListMenu(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.menu_listviewmenu, this);
        initActionBar(false, false, false, false, false, false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Horizontal layout, so each menu level appears as a column to the right of its parent.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public GUIDiagListMenu(Context context, DiagFragment fragment) {
        this(context);
        this.fragment = fragment;
    }

    /**
     * 删除已选菜单
     *
     * @param pos 已选菜单索引
     */
    protected void removerSelectDec(int pos) {
        try {
            userSelectMenus.remove(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initMenuList(String fileName, String child, int position) {
        // The directory is the part of the fragment's first argument after its first colon, or the
        // whole argument if it has none.
        String path = fragment.arguments[0].substring(fragment.arguments[0].indexOf(":") + 1) + "/";
        xmlFile = fileName;
        Log.d(TAG, "initMenuList: fileName:" + fileName + " child:" + child);
        try {
            // The new column goes right of the clicked one; e.g. a click in column 0 gives
            // position 1, so columns 1 and later are dropped and the new list becomes column 1.
            position = position + 1;

            File file = new File(path + defaultXMLName);
            // The copy is regenerated when absent or shorter than 30 bytes, so a truncated earlier
            // copy is rebuilt.
            if (!file.exists() || file.length() < 30) {
                fragment.GetXMLString(path + fileName, file.getAbsolutePath());
            }

            Object object = AnalyseCarMenuXML.getMenuList(file, child);

            Log.d(TAG, "getMenuList:" + object);
            if (object != null) {
                if (object instanceof List) {
                    data = (List<MenuBean>) object;
                } else if (object instanceof AnalyseCarMenuXML.XMLNote) {
                    // A leaf was reached: its path entry, added by the click that led here, is
                    // dropped before jumping.
                    removerSelectDec(userSelectMenus.size() - 1);
                    AnalyseCarMenuXML.XMLNote note = (AnalyseCarMenuXML.XMLNote) object;
                    executeXMLNote(note);
                    return;
                }
                if (data.size() >= 1) {
                    // Removes columns from the target index onward, keeping group, adapterData and
                    // the adapter's own entries in step.
                    while (position < adapterData.size()) {
                        adapterData.remove(group.get(position));
                        adapter.removeListViewAdapter(group.get(position));
                        group.remove(position);
                    }

                    // The column's key is the group of its first item, which is why the list must
                    // be non-empty.
                    group.add(data.get(0).getGroup());
                    setUserSelectPath();
                    adapterData.put(group.get(position), data);

                    // Created once for the first loaded column; later columns reach it through the
                    // shared map and list.
                    if (adapter == null) {
                        adapter = newItemAdapter();
                        adapter.setClickListener(listener);
                        recyclerView.setAdapter(adapter);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected StreamItemAdapter newItemAdapter() {
        return new StreamItemAdapter(context, adapterData, group);
    }


    /**
     * 设置用户最终选择标题
     */
    protected void setUserSelectPath() {
        // Joins the selected values with ">", e.g. "Engine>Sensors"; with no selection the title
        // is left unchanged.
        if (userSelectMenus.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < userSelectMenus.size(); i++) {
                sb.append(userSelectMenus.get(i).getValue());
                if (i < userSelectMenus.size() - 1) {
                    sb.append(">");
                }
            }
            setTitle(sb.toString());
        }
    }

    public void setmenulist(String fileName, String[] data) {
        int i;
        if (data.length >= 1) {
            for (i = 0; i < data.length; i++) {
                // Entry i is loaded as column i, so data[0] yields the root column.
                initMenuList(fileName, data[i], i - 1);
            }
            try {
                // Rebuilds the path: in column i-1 the first item whose child equals data[i] is
                // taken, skipping items already selected.
                for (i = 1; i < data.length; i++) {
                    List<MenuBean> menuBeans = adapterData.get(group.get(i - 1));

                    for (MenuBean bean : menuBeans) {

                        if (bean.getChild().equals(data[i]) && !userSelectMenus.contains(bean)) {
                            userSelectMenus.add(bean);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
            scrollToPosition(group.size() - 1);
            setUserSelectPath();
            // A leaf hit while replaying the path leaves the fragment in charge, so this view
            // resets itself.
            if (intoDiagView) {
                onDestroy();
            }
        }
    }


    protected StreamItemAdapter.IRecyclerViewItemClickListener newListener() {
        return new StreamItemAdapter.IRecyclerViewItemClickListener() {

            @Override
            public void onClick(View view, int groupPosition, int childPosition) {
                // Cuts the path to groupPosition entries, since a pick in that column replaces it
                // and every deeper pick; e.g. 3 entries and a click in column 1 leave 1.
                int s = userSelectMenus.size();
                for (int i = groupPosition; i < s; i++) {
                    userSelectMenus.remove(userSelectMenus.size() - 1);
                }
                String child = adapterData.get(group.get(groupPosition)).get(childPosition).getChild();
                if (!userSelectMenus.contains(adapterData.get(group.get(groupPosition)).get(childPosition))) {
                    userSelectMenus.add(adapterData.get(group.get(groupPosition)).get(childPosition));
                }
                initMenuList(xmlFile, child, groupPosition);
                // RecyclerView rejects data-change notices during layout, so the notice is posted
                // to run afterwards.
                if (recyclerView.isComputingLayout()) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    adapter.notifyDataSetChanged();
                }

                Log.d(TAG, "onClick: " + adapter.getItemCount());
                scrollToPosition(group.size() - 1);
                if (intoDiagView) {
                    onDestroy();
                }
            }

        };
    }


    protected void scrollToPosition(int scrollToPosition) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        layoutManager.scrollToPosition(scrollToPosition);
    }


    /**
     * 执行XMLNote
     *
     * @param note XMLNote
     */
    private void executeXMLNote(AnalyseCarMenuXML.XMLNote note) {
        Log.d(TAG, "executeXMLNote: " + note);
        if (note != null) {
            // Marks that control passed to the fragment; callers check this flag and then call
            // onDestroy.
            intoDiagView = true;
            fragment.GotoXMLPoint(note.carModeFile, note.carModeXTABLE, note.carModeID);
        }
    }


    public void initMenuListData() {
        try {
            // Adapter entries are removed before the shared lists are cleared; the adapter is
            // rebuilt by the next initMenuList.
            for (String str : group) {
                adapter.removeListViewAdapter(str);
            }

            adapter = null;
            intoDiagView = false;
            group.clear();
            adapterData.clear();
            userSelectMenus.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the view both before and after telling the fragment about the button, and returns
     * false.
     */
    public boolean onBackDown() {
        onDestroy();
        if (fragment != null) {
            fragment.uiListMenuButtonOnClick(0);
        }
        onDestroy();
        return false;
    }

    /**
     * 级联列表销毁
     */
    public void onDestroy() {
        intoDiagView = false;
        initMenuListData();
        // Deleting the copy makes the next initMenuList regenerate it from the source file.
        File file = new File(fragment.arguments[0].substring(fragment.arguments[0].indexOf(":") + 1) + "/" + defaultXMLName);
        if (file.exists())
            file.delete();
    }
}
