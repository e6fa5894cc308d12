/*
 * Shows a screen for entering a vehicle identification code and forwards the user's choices to the
 * shared listener. The code can be typed, set with setVinText, or picked from a dropdown list that
 * addVinItem fills. The read, confirm and exit buttons and onBack send the codes 0, 1 and 3. The
 * arrow image only shows or hides the list. initBodyView must run first, because the setters use
 * the fields it assigns without checking them.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.util.ArrayList;
import java.util.List;

public class GUIDiagAcquireVin extends BaseView{

	/**
	 * 提示信息
	 */
	protected TextView infoText;
	/**
	 * VIN码输入框
	 */
	protected EditText vinEditText;
	/**
	 * VIN码显示框
	 */
	protected ListView vinListView;
	/**
	 * VIN码显示框列表
	 */
	protected List<String> vinList;
	/**
	 * ListView适配器
	 */
	protected BaseAdapter adapter;
	/**
	 * 显示VIN列表的按钮
	 */
	protected ImageView vinItemView;
	/**
	 * 读取VIN码
	 */
	protected Button readButton;
	/**
	 * 确定
	 */
	protected Button okButton;
	/**
	 * 退出
	 */
	protected Button escButton;
	
	/**
	 * 构造方法
	 * @param context
	 * @param title 标题
	 */
	public GUIDiagAcquireVin(Context context, String title) {
		super(context);
		setTitle(title);
		initActionBar(true, false, false, false, false, false);
		initBodyView(context);
	}
	
	/**
	 * 初始化内容试图
	 * @param context
	 */
	protected void initBodyView(Context context){
		inflate(context, R.layout.acquire_vin, this);
    	infoText = (TextView)findViewById(R.id.vin_info);
    	vinEditText = (EditText)findViewById(R.id.vin_edittext);
    	vinListView = (ListView)findViewById(R.id.vin_list);
    	vinList = new ArrayList<String>();
    	// The adapter wraps vinList itself, so addVinItem can append to that same list and then
    	// notify; assigning a new list to vinList would leave the adapter showing the old one.
    	adapter = new ArrayAdapter<String>(context, R.layout.simple_list_item_tv, vinList);
    	vinListView.setAdapter(adapter);
    	vinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes vinList directly because the adapter shows that list in the
				// same order.
				vinEditText.setText(vinList.get(position));
			}
    	});
    	vinItemView = (ImageView)findViewById(R.id.show_vin_item);
    	vinItemView.setOnClickListener(this);
    	readButton = (Button)findViewById(R.id.read_button);
    	okButton = (Button)findViewById(R.id.ok_button);
    	escButton = (Button)findViewById(R.id.esc_button);
    	readButton.setOnClickListener(this);
    	okButton.setOnClickListener(this);
    	escButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base handler runs first for every click; the branches below only add this screen's
		// own handling.
		super.onClick(v);
		int id = v.getId();
		if(id == R.id.read_button){
			if(diagOnClickListener != null)
				diagOnClickListener.doVinViewButtonClick(0);
		}else if(id == R.id.ok_button){
			if(diagOnClickListener != null)
				diagOnClickListener.doVinViewButtonClick(1);
		}else if(id == R.id.esc_button){
			if(diagOnClickListener != null)
				diagOnClickListener.doVinViewButtonClick(3);
		}else if(id == R.id.show_vin_item){
			// An INVISIBLE list is not VISIBLE, so this toggle switches it to VISIBLE.
			vinListView.setVisibility(vinListView.getVisibility()==View.VISIBLE?
					View.GONE:View.VISIBLE);
		}
	}
	
	/**
	 * 设置提示信息
	 * @param info
	 */
	public void setVinInfo(String info){
		if(info != null)
			infoText.setText(info);
	}
	
	/**
	 * 设置车辆VIN码
	 * @param vin
	 */
	public void setVinText(String vin){
		if(vin != null)
			vinEditText.setText(vin);
	}
	
	/**
	 * 获取车辆VIN码
	 * @return
	 */
	public String getVinText(){
		// Leading and trailing whitespace is stripped, so a field holding only spaces returns an
		// empty string.
		return vinEditText.getText().toString().trim();
	}
	
	/**
	 * 添加VIN码
	 * @param vin
	 */
	public void addVinItem(String vin){
		if(vin != null){
			vinList.add(vin);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Back is handled exactly like the exit button and sends the same code 3.
	 */
	public void onBack(){
		if(diagOnClickListener != null)
			diagOnClickListener.doVinViewButtonClick(3);
	}
	
	
}
