/*
 * Draws one category cell in a selectable grid. The background and text colour follow the selected
 * flag, and the loaded icon is tinted to the same colour. render() installs a load listener that
 * recolours the icon after the image arrives, and onReady() sends taps on the icon and on the cell
 * to one selection listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.view.type.GridView.OnItemSelectListener;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MRecycleImageView;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

public class TypeGridItemView extends MRelativeLayout<CategoryItem>{

	@ViewInject
	public MThumbImageView imgicon;
	@ViewInject
	public TextView tvname;
	@ViewInject
	public ImageView imgbg;
	
	public TypeGridItemView(Context context) {
		super(context);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.view_type_griditem;
	}

	@Override
	public void render() {
		// The selected state picks a matching pair of background and text colour. The icon tint
		// below reuses the same colour ids, so all three stay consistent.
		if(data.selected){
			imgbg.setImageResource(R.drawable.habit_type_selected_bg);
			tvname.setTextColor(getResources().getColor(R.color.type_selected_fg));
		}else{
			imgbg.setImageResource(R.drawable.habit_type_unselect_bg);
			tvname.setTextColor(getResources().getColor(R.color.type_unselect_fg));
		}
		tvname.setText(data.name);
		// A new listener replaces the previous one on every render. Because it reads data.selected
		// only when the image finishes loading, it tints with the state at that moment.
		imgicon.setDrawableListener(new MRecycleImageView.DrawableListener() {
			@Override
			public void onLoaded(Drawable drawable) {
				int colorid = data.selected ? R.color.type_selected_fg : R.color.type_unselect_fg;
				Bitmap bm = null;
				// Only bitmap content can be tinted. A plain BitmapDrawable is used directly; for
				// a TransitionDrawable the last layer, the one faded in, is taken. Any other
				// drawable type is left untinted.
				if(imgicon.getDrawable() instanceof BitmapDrawable){
					bm = ((BitmapDrawable)imgicon.getDrawable()).getBitmap();
				}else if(imgicon.getDrawable() instanceof TransitionDrawable){
					TransitionDrawable td = (TransitionDrawable) imgicon.getDrawable();
					bm = ((BitmapDrawable)td.getDrawable(td.getNumberOfLayers() -1)).getBitmap();
				}else{
					return;
				}
				// The tinted copy is set as a bitmap on the image view, replacing the loaded
				// drawable.
				imgicon.setImageBitmap(BitmapUtils.tint(bm, getResources().getColor(colorid)));
			}
			@Override
			public void onLoadFailed() {
			}
		});
		imgicon.loadUrl(null);
		imgicon.loadUrl(data.icon);
	}

	@Override
	public void onReady() {
		// Giving the icon its own click listener makes it consume its taps, so it shares the
		// cell's handler. With no selection listener set, taps do nothing.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(TypeGridItemView.this.listener!= null){
					TypeGridItemView.this.listener.onSelect(view, data);
				}
			}
		};
		imgicon.setOnClickListener(listener);
		setOnClickListener(listener);
	}
	
	public void setListener(OnItemSelectListener listener) {
		this.listener = listener;
	}
	
	public  OnItemSelectListener listener = null;
}
