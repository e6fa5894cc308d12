package com.jaltanex.aframework.auth;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltanex.aframework.R;

import java.util.List;

/**
 * RecyclerView adapter that shows one button per ProductMenu. Each button gets the fixed width and
 * height given to the constructor and the shared click listener. Binding stores the ProductMenu in
 * the button's tag, so the single listener can tell which entry was tapped.
 */
class ProductMenuAdapter extends RecyclerView.Adapter<ProductMenuAdapter.ViewHolder> {
    private Context context;
    private List<ProductMenu> funcList;
    private View.OnClickListener onClickListener;
    private int width, height;

    ProductMenuAdapter(Context context, List<ProductMenu> funcList, int width, int height,
                       View.OnClickListener clickListener) {
        this.context = context;
        this.funcList = funcList;
        this.width = width;
        this.height = height;
        this.onClickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.menu_button);
            // The inflated button's layout params are overwritten with the fixed size when each
            // holder is created.
            ViewGroup.LayoutParams params = button.getLayoutParams();
            params.width = width;
            params.height = height;
            button.setOnClickListener(onClickListener);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.production_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductMenu menu = funcList.get(position);
        // The tag is set again on every bind because holders are recycled across positions.
        holder.button.setTag(menu);
        holder.button.setText(menu.getName());
    }

    @Override
    public int getItemCount() {
        // A null list shows zero items.
        return funcList == null ? 0 : funcList.size();
    }
}
