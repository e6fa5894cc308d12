/*
 * Builds an editable, row-per-field view of one LByte and keeps its lbyte value in sync with what
 * the user enters. setData clears and rebuilds every child view from the LByte's LBit list. Each
 * bit of type 0 to 3 gets a row with its own editor: a tap toggle, a check box, a spinner of
 * hex-prefixed options, or a number field times a fixed factor. Each edit writes the field back
 * into lbyte and then passes the same LByte to the registered SettingCallback. The toggle and
 * check box handlers also rebuild the view so every row shows the new state.
 */
package com.jaltanex.diag.diagview.lengthcoding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.utils.Hex;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical layout whose children are all created by setData, so views added elsewhere are removed
 * on the next rebuild.
 */
public class ByteSettingView extends LinearLayout{
	public interface SettingCallback{
		/**
		 * Called after every edit with the same LByte that was passed to setData, not a copy, so
		 * its lbyte and the edited LBit values are already updated.
		 */
		public void setByteData(LByte bt);
	}
	public ByteSettingView(Context context) {
		this(context, null);
	}
	public ByteSettingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ByteSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}
	protected LByte mByte;
	protected SettingCallback callback;
	@SuppressLint("ResourceAsColor")
	public void setData(LByte data){
		// Old rows are removed first, so calling setData from inside a row's listener rebuilds the
		// view from the current state.
		this.removeAllViews();
		mByte = data;
		if(mByte == null) return;
		TextView box =  new TextView(getContext());
		box.setText(4+")");
		box.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
		box.setTextColor(Color.BLACK);
		this.addView(box);
		
		for(final LBit b:mByte.list){
			// Types above 3 get no row here; the first type 4 bit is shown as a red tip after the
			// loop.
			if(b.type>3) continue;
			TextView tv1 = new TextView(getContext());
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
			tv1.setTextColor(Color.BLACK);
			// A single bit is labelled like "Bit 3", and a field with id 2 and len 3 like "Bit
			// 2-4".
			if(b.len==1){
				tv1.setText("Bit "+b.id);
			}else{
				tv1.setText("Bit "+b.id+"-"+(b.id+b.len-1));
			}
			if(b.type==0){
				tv1.setPadding(1, 1, 8, 1);
			}else{
				if(b.len>1){
					tv1.setPadding(1, 1, 25, 1);
				}else{
					tv1.setPadding(1, 1, 30, 1);
				}
			}
			
			LinearLayout hlayout = new LinearLayout(getContext());
			hlayout.setPadding(10, 3, 10, 3);
			hlayout.setOrientation(LinearLayout.HORIZONTAL);
			hlayout.addView(tv1);
			if(b.type==0){
				final TextView tv2 = new TextView(getContext());
				tv2.setText(""+b.text);
				tv2.setPadding(30, 1, 10, 1);
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
				tv2.setTag(b);
				if(b.value==0){
					tv2.setTextColor(Color.BLACK);
				}else{
					tv2.setTextColor(Color.BLUE);
				}
				tv2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LBit cu = (LBit)v.getTag();
						cu.value = (cu.value==0)?1:0;
						// Since & binds tighter than ^, this is lbyte ^= (lbyte & mask) ^ (value
						// << id): the first part clears the bit and the second sets it. For
						// example, lbyte 0x05 with id 2 toggled to 0 gives 0x05 ^ 0x04 = 0x01.
						mByte.lbyte ^= mByte.lbyte & (1 << cu.id) ^ (cu.value << cu.id);
						Log.d("TEST", "byte:"+mByte.lbyte+" Hex:"+Hex.toString(new byte[]{mByte.lbyte}));
						// Rebuilding recolours the text: black when the value is 0, blue when it
						// is 1.
						setData(mByte);
						if(callback!=null){
							callback.setByteData(mByte);
						}
					}
				});
				hlayout.addView(tv2);
			}else if(b.type==1){
				final CheckBox ck = new CheckBox(getContext()); 
				ck.setTag(b);
				ck.setChecked((b.value==1));
				ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						LBit cu = (LBit)(buttonView.getTag());
						if(isChecked){
							cu.value = 1;
						}else{
							cu.value = 0;
						}
						mByte.lbyte ^= mByte.lbyte & (1 << cu.id) ^ (cu.value << cu.id);
						Log.d("TEST", "byte:"+mByte.lbyte+" Hex:"+Hex.toString(new byte[]{mByte.lbyte}));
						setData(mByte);
						if(callback!=null){
							callback.setByteData(mByte);
						}
					}
				});
				TextView tv2 = new TextView(getContext());
				tv2.setText(""+b.text);
				tv2.setTextColor(Color.BLACK);
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
				hlayout.addView(ck);
				hlayout.addView(tv2);
			}else if(b.type==2){
				List<String> list = new ArrayList<String>();
				// Options are separated by "$", and each is expected to start with two hex digits
				// giving the whole byte value the option stands for.
				String[] items = b.text.split("\\$");
				for(int i=0; i<items.length; i++){
					list.add(items[i].trim());
				}
				final Spinner spinner = new Spinner(getContext());
				spinner.setTag(b);
				spinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.simple_list_item_tv, list));
				// The field value shifted into its bit position, for example value 1 at id 4
				// giving byte 0x10, is matched as a prefix of the options. Without a match, the
				// first option is selected.
				String start = Hex.toString(new byte[]{(byte)(b.value<<b.id)}).trim();
				int pos = 0;
				for(int i=0; i<list.size();i++){
					if(list.get(i).startsWith(start)){
						pos = i;
						break;
					}
				}
				spinner.setSelection(pos);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						String item = ((String)parent.getAdapter().getItem(position)).trim();
						byte plus = 0;
						try{
							// A selection whose first two characters do not parse as hex is
							// ignored, leaving the byte unchanged.
							plus = Hex.parseByte(item.substring(0, 2));
						}catch(Exception e){
							e.printStackTrace();
							return;
						}
						LBit cu = (LBit)parent.getTag();
						// Shifting back down recovers the field value, so an option starting with
						// 0x10 at id 4 gives 1. Unlike the toggle handlers, this does not call
						// setData.
						cu.value = (plus>>cu.id);
						mByte.lbyte = setToByte(cu.id, cu.len, cu.value, mByte.lbyte);
						Log.d("TEST", "byte:"+mByte.lbyte+" Hex:"+Hex.toString(new byte[]{mByte.lbyte}));
						if(callback!=null){
							callback.setByteData(mByte);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				hlayout.addView(spinner);
			}else if(b.type==3){
				TextView tv2 = new TextView(getContext());
				tv2.setText(""+b.text);
				tv2.setTextColor(Color.BLACK);
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
				final EditText editText3 = new EditText(getContext());
				editText3.setEnabled(false);
				editText3.setText(""+b.value*b.times);
				final EditText editText1 = new EditText(getContext());
				editText1.setTag(b);
				editText1.setText(b.value+"");
				editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
				editText1.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						LBit cu = (LBit)editText1.getTag();
						String seconds = s.toString().trim();
						if(seconds.length()==0) return;
						if(!isNumeric(seconds)) return;
						int sz;
						try{
							sz = Integer.parseInt(seconds);
						}catch(NumberFormatException e){
							// Digit strings too long for an int are treated as too large, so they
							// fall into the clamp below.
							sz = Integer.MAX_VALUE;
						}
						// A value that does not fit in len bits is replaced by the largest one
						// that does; for len 3, typing 9 becomes 7. That text change fires this
						// listener again, and the second pass stores 7.
						if(sz>=(1<<cu.len)){
							editText1.setText(""+((1<<cu.len)-1));
							editText1.setSelection(editText1.getText().length());
						}else{
							cu.value=sz;
							mByte.lbyte = setToByte(cu.id, cu.len, cu.value, mByte.lbyte);
							// The disabled third field shows value times the factor, for example 5
							// x 2 = 10.
							editText3.setText(""+(cu.value*cu.times));
							if(callback!=null){
								callback.setByteData(mByte);
							}
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				TextView tv3 = new TextView(getContext());
				tv3.setText("x");
				tv3.setTextColor(Color.BLACK);
				tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
				EditText editText2 = new EditText(getContext());
				editText2.setText(b.times+"");
				editText2.setEnabled(false);
				TextView tv4 = new TextView(getContext());
				tv4.setText("=");
				tv4.setTextColor(Color.BLACK);
				tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
				hlayout.addView(tv2);
				hlayout.addView(editText1);
				hlayout.addView(tv3);
				hlayout.addView(editText2);
				hlayout.addView(tv4);
				hlayout.addView(editText3);
			}
			this.addView(hlayout);
		}
		
		for(LBit b:mByte.list){
			if(b.type!=4) continue;
			TextView tipText = new TextView(getContext());
			tipText.setTextColor(Color.RED);
			tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
			tipText.setPadding(15, 15, 15, 15);
			tipText.setText(b.text);
			this.addView(tipText);
			// Only the first tip bit is shown.
			break;
		}
		
		invalidate();
	}
	/**
	 * Returns true for an empty string, so the caller checks the length before calling this.
	 */
	public static boolean isNumeric(String str){  
        for (int i = 0; i < str.length(); i++){  
        	if (!Character.isDigit(str.charAt(i))){  
               return false;  
            }  
        }  
        return true;  
    } 
	public void setByteChangeListener(SettingCallback listener){
		this.callback = listener;
	}
	/**
	 * 
	 * @param start 写入起始位
	 * @param len 长度
	 * @param value 待写入值
	 * @param topByte 顶层byte
	 * @return 合并后的byte值
	 */
	public byte setToByte(int start, int len, int value, byte topByte){
		// Shift binds looser than +, so this is 1 << (start + len). Subtracting 1 << start leaves
		// a mask of bits start to start+len-1; start 2 and len 3 give 32 - 4 = 28 (0x1C).
		int realLen = 1<<start+len;
		realLen-=1<<start;	
		byte data1 = (byte) (~(realLen) & topByte);
		// The value is shifted without masking, so it must fit in len bits to stay inside the
		// field.
		int data2 =(value<<start);
		return (byte)(data1|data2);
	}
}
