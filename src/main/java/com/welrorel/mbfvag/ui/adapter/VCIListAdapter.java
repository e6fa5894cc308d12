/*
 * Shows one mixed list as three row kinds: String entries become section headers, BluetoothDevice
 * entries become device rows, and any other object becomes an update row for the app package or a
 * car package. The type from getItemViewType picks both the holder subclass at creation and the
 * branch at bind, so the two must stay in step. Update rows get their progress bar and button
 * label from a numeric task state and a "current/total" progress message. Device rows flag the
 * device that LinkBle reports as connected. Clicks go to one shared listener with the position as
 * tag.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltanex.aframework.upgrade.ApkUpdateTask;
import com.jaltanex.aframework.upgrade.CarUpdateItem;
import com.jaltanex.aframework.vcimanage.LinkBle;
import com.welrorel.mbfvag.R;

import java.util.List;

public class VCIListAdapter extends RecyclerView.Adapter<VCIListAdapter.ViewHolder> {
    /**
     * Header strings are split on their first hyphen when bound, e.g. "Show-Cars" displays "Cars";
     * SideListAdapter tests for this same prefix.
     */
    public static final String DATA_LIST_ITEM_SIGN = "Show-";
    private List<Object> listData;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;

    public VCIListAdapter(List<Object> listData, Context context) {
        this.listData = listData;
        inflater = LayoutInflater.from(context);
    }

    public VCIListAdapter setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // Here any String counts as a header, whether or not it starts with the prefix.
        if (listData.get(position) instanceof String)
            return 1;
        else if (listData.get(position) instanceof BluetoothDevice)
            return 3;
        // Type 2 is the fallback. An object that is neither ApkUpdateTask nor CarUpdateItem still
        // gets an update row, but only its button tag and listener are set.
        return 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ViewHolderSign(inflater.inflate(R.layout.layout_list_sign, parent, false));
        } else if (viewType == 2) {
            return new ViewHolderUpdate(inflater.inflate(R.layout.layout_update_list_item, parent, false));
        }
        // Any type other than 1 or 2, in practice 3, gets the Bluetooth device layout.
        return new ViewHolderBle(inflater.inflate(R.layout.layout_vci_list_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            ViewHolderSign signHolder = (ViewHolderSign) holder;
            String string = ((String) listData.get(position)).split("-")[1];
            signHolder.textView.setText(string);
        } else if (type == 2) {
            ViewHolderUpdate olderUpdate = (ViewHolderUpdate) holder;
            // The listener reads the position from the button's tag; on update rows only the
            // button is clickable, not the whole row.
            olderUpdate.btUpdate.setTag(position);
            olderUpdate.btUpdate.setOnClickListener(onClickListener);
            if (listData.get(position) instanceof ApkUpdateTask) {
                ApkUpdateTask tempApk = (ApkUpdateTask) listData.get(position);
                olderUpdate.tvName.setText(R.string.update_activity_update_item_apk);
                olderUpdate.tvVersion.setText(tempApk.getNewVer());
                // The list object is passed along so the progress message can be read from the
                // right source.
                updateCarDownLoadState(tempApk.getTaskState(), olderUpdate, listData.get(position));
            } else if (listData.get(position) instanceof CarUpdateItem) {
                CarUpdateItem temp = (CarUpdateItem) listData.get(position);
                olderUpdate.tvName.setText(temp.getCarName());
                olderUpdate.tvVersion.setText(temp.getNewVerName());
                updateCarDownLoadState(temp.getState(), olderUpdate, listData.get(position));
            }
        } else {
            ViewHolderBle bleHolder = (ViewHolderBle) holder;
            // On device rows the whole row is clickable and carries the position.
            holder.rootView.setTag(position);
            holder.rootView.setOnClickListener(onClickListener);
            // Reset before the check so a recycled holder does not keep the marker when no device
            // is connected and cd is null.
            bleHolder.tvShowMsg.setVisibility(View.INVISIBLE);
            bleHolder.tvDeviceName.setText(LinkBle.getInstance().getDeviceName((BluetoothDevice) listData.get(position)));
            bleHolder.tvDeviceAddress.setText(((BluetoothDevice) listData.get(position)).getAddress());
            BluetoothDevice cd = LinkBle.getInstance().getConnectedDevice();
            if (cd != null) {
                BluetoothDevice device = (BluetoothDevice) listData.get(position);
                // Needs both an address match and isConnected, so a device that LinkBle still
                // holds but that is no longer connected shows no marker.
                if (device.getAddress().equals(cd.getAddress()) && LinkBle.getInstance().isConnected()) {
                    bleHolder.tvShowMsg.setVisibility(View.VISIBLE);
                } else {
                    bleHolder.tvShowMsg.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;


        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }


    private class ViewHolderSign extends ViewHolder {
        TextView textView;

        ViewHolderSign(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.listItemTextView);
        }
    }

    private class ViewHolderBle extends ViewHolder {
        ImageView imDeviceIcon;
        TextView tvDeviceName;
        TextView tvDeviceAddress;
        TextView tvShowMsg;

        ViewHolderBle(View itemView) {
            super(itemView);
            imDeviceIcon = (ImageView) rootView.findViewById(R.id.listItemIcon);
            tvDeviceName = (TextView) rootView.findViewById(R.id.listItemTitle);
            tvDeviceAddress = (TextView) rootView.findViewById(R.id.listItemSubtitle);
            tvShowMsg = (TextView) rootView.findViewById(R.id.listItemMoreText);
        }
    }

    private class ViewHolderUpdate extends ViewHolder {
        private TextView tvName;
        private TextView tvVersion;
        private ProgressBar progressBar;
        private Button btUpdate;

        ViewHolderUpdate(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.layoutUpdateListItemTvName);
            tvVersion = (TextView) itemView.findViewById(R.id.layoutUpdateListItemTvVer);
            progressBar = (ProgressBar) itemView.findViewById(R.id.layoutUpdateListItemProgress);
            btUpdate = (Button) itemView.findViewById(R.id.layoutUpdateListItemBtUpdate);
        }
    }

    /**
     * 更新下载状态
     */
    private void updateCarDownLoadState(int state, ViewHolderUpdate viewHolderBle, Object object) {
        String message = null;     //当前下载文件字节/文件总字节
        int pro = 0;            //进度值
        // Works out a 0–100 percentage from the message. Any parsing failure is caught, leaving
        // pro at 0.
        try {
            if (object instanceof CarUpdateItem) {
                CarUpdateItem item = (CarUpdateItem) object;
                message = item.getMessage();
            } else if (object instanceof ApkUpdateTask) {
                // For the APK entry the message comes from the ApkUpdateTask singleton, not from
                // the list object.
                message = ApkUpdateTask.getInstance().getMessage();
            }
            // 获取进度
            if (!TextUtils.isEmpty(message) && message.contains("/")) {
                float cur = Float.valueOf(message.split("/")[0]);
                float total = Float.valueOf(message.split("/")[1]);
                // The int cast truncates, so 1/3 gives 33.
                pro = (int) (cur / total * 100);
            } else {
                pro = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // States 3, 4, 9 and 10 show the progress bar and disable the button; any other state
        // hides the bar and enables the button.
        switch (state) {
            case 3:
            case 4:
            case 9:
            case 10:
            {
                if (viewHolderBle.progressBar.getVisibility() != View.VISIBLE)
                    viewHolderBle.progressBar.setVisibility(View.VISIBLE);
                // The max is set to 100 on each bind because pro is a percentage.
                viewHolderBle.progressBar.setMax(100);
                viewHolderBle.progressBar.setProgress(pro);
                viewHolderBle.btUpdate.setEnabled(false);
            }
            break;
            default: {
                viewHolderBle.btUpdate.setEnabled(true);
                viewHolderBle.progressBar.setVisibility(View.INVISIBLE);
            }
            break;
        }
        // The button label is set separately from the progress bar and enabled state.
        updateBt(state, viewHolderBle);
    }

    /**
     * Maps the state to a button label: 3 and 4 share one string, and 9, 10 and 13 each have their
     * own. Any other state leaves the current text as it is.
     */
    private void updateBt(int state, ViewHolderUpdate viewHolderBle) {
        switch (state) {
            case 3:
            case 4:
            {
                viewHolderBle.btUpdate.setText(R.string.setting_update_check_update_dialog_message);
                break;
            }
            case 9: {
                viewHolderBle.btUpdate.setText(R.string.update_activity_dialog_msg_downloading);
                break;
            }
            case 10: {
                viewHolderBle.btUpdate.setText(R.string.update_activity_dialog_msg_installing);
                break;
            }

            case 13: {
                viewHolderBle.btUpdate.setText(R.string.setting_item_Update);
                break;
            }
        }
    }
}
