/*
 * Shows the motor filter's color choices as a RecyclerView list of round color swatches and
 * reports taps back to MotorFilterActivity. The adapter keeps the caller's list of ColorModel
 * objects. On each bind it reads an item's color name and selected flag: the name picks a color
 * resource that tints the swatch circle, and the flag decides whether the white ring and the
 * selection indicator show. Each row's ViewHolder passes a tap to the ClickListener as an adapter
 * position. The adapter never changes the selected flags or notifies RecyclerView, so a tap
 * changes the display only after the listener updates the models and refreshes the adapter.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.Motor.MotorFilterActivity;
import com.rentarel.Models.ColorModel;
import com.rentarel.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The view type is the inner ViewHolder. Because that holder is an inner, non-static class, each
 * holder reads this adapter's listener field directly when its row is tapped.
 */
public class FilterColorAdapter extends RecyclerView.Adapter<FilterColorAdapter.ViewHolder> {

    /**
     * One row is shown per ColorModel. The constructor replaces this empty list with the caller's
     * own list, so changes the caller makes to that list are what the next bind and getItemCount
     * see.
     */
    private ArrayList<ColorModel> mColorModel = new ArrayList<>();
    /**
     * Used only to look up color resources while binding.
     */
    private Activity activity;
    /**
     * Receives each tapped row's position. It is set once in the constructor and is not
     * null-checked before a click is passed on.
     */
    private ClickListener listener;

    /**
     * Callback for row taps. MotorFilterActivity implements it, since the constructor stores that
     * activity in a field of this type.
     */
    public interface ClickListener {
        void onColorItemClick(int position);
    }

    /**
     * Takes the same activity twice, once as the source of resources and once as the click
     * listener. No argument is checked for null, and a null list fails on the first getItemCount
     * call.
     */
    public FilterColorAdapter(MotorFilterActivity activity, ArrayList<ColorModel> colorModels, MotorFilterActivity listener) {
        this.activity = activity;
        mColorModel = colorModels;
        this.listener = listener ;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates one swatch row per holder with attachToRoot false, because RecyclerView
        // attaches the row itself. The parent is still passed so the row's layout parameters are
        // resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_color, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every bind may get a recycled holder that still shows another item's state, so each known
     * color sets both the swatch tint and the visibility of the ring and indicator. A name that
     * matches none of the fourteen handled names leaves all three views as the previous bind left
     * them.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // RecyclerView supplies i for a row between zero and getItemCount() minus one, and it
        // indexes straight into the shared list.
        ColorModel color = mColorModel.get(i);
        // The selected and unselected chains test the same fourteen names in the same order. A new
        // color needs a branch in both chains and a matching R.color entry; otherwise it renders
        // in only one state or in neither.
        if(color.isSelected()) {
            // Names match case-insensitively. With isSelected true, a name of "red" or "Red"
            // enters this branch, while "dark red" matches no branch and nothing is drawn for it.
            if(color.getColorName().equalsIgnoreCase("RED")) {
                // The background is set before it is tinted because the cast below reads
                // getBackground(); tinting first would color a drawable that this call then
                // replaces. The cast relies on white_circle_shape producing a GradientDrawable,
                // and getCurrent() yields the drawable actually being drawn.
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.red));
                // A selected swatch shows the indicator and the ring. The ring is tinted white in
                // a second step, the same way the swatch is tinted.
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("PINK")) {
                // In this branch and the ones after it, the ring's background is set twice, once
                // before and once after the swatch. The second call installs another drawable
                // instance, and only that one receives the white tint.
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.pink));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("PURPLE")) {
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.purple));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("INDIGO")) {
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.indigo));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("BLUE")) {
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.blue));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("CYAN")) {
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.cyan));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("TEAL")) {
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.teal));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("GREEN")) {
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.green));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("LIME")) {
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.lime));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("YELLOW")) {
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.yellow));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("ORANGE")) {
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.orange));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("DEEP_ORANGE")) {
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.deep_orange));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("BROWN")) {
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.brown));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }else if(color.getColorName().equalsIgnoreCase("GRAY")) {
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.gray));
                viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setVisibility(View.VISIBLE);
                viewHolder.iv_WhiteCircle.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_WhiteCircle.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.white));
            }
        }else {
            // An unselected item hides the ring and indicator with INVISIBLE rather than GONE.
            // They keep their layout space, so the swatch stays in the same place whether or not
            // it is selected.
            if(color.getColorName().equalsIgnoreCase("RED")) {
                // Resetting visibility here matters: a holder last bound to a selected row would
                // otherwise keep showing its ring and indicator.
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                // Only the swatch is re-tinted. The hidden ring keeps whatever drawable and tint
                // an earlier selected bind gave it, which stays out of sight while it is
                // INVISIBLE.
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.red));
            }else if(color.getColorName().equalsIgnoreCase("PINK")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.pink));
            }else if(color.getColorName().equalsIgnoreCase("PURPLE")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.purple));
            }else if(color.getColorName().equalsIgnoreCase("INDIGO")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.indigo));
            }else if(color.getColorName().equalsIgnoreCase("BLUE")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.blue));
            }else if(color.getColorName().equalsIgnoreCase("CYAN")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.cyan));
            }else if(color.getColorName().equalsIgnoreCase("TEAL")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.teal));
            }else if(color.getColorName().equalsIgnoreCase("GREEN")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.green));
            }else if(color.getColorName().equalsIgnoreCase("LIME")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.lime));
            }else if(color.getColorName().equalsIgnoreCase("YELLOW")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.yellow));
            }else if(color.getColorName().equalsIgnoreCase("ORANGE")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.orange));
            }else if(color.getColorName().equalsIgnoreCase("DEEP_ORANGE")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.deep_orange));
            }else if(color.getColorName().equalsIgnoreCase("BROWN")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.brown));
            }else if(color.getColorName().equalsIgnoreCase("GRAY")) {
                viewHolder.iv_WhiteCircle.setVisibility(View.INVISIBLE);
                viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
                viewHolder.iv_ColorName.setBackgroundResource(R.drawable.white_circle_shape);
                ((GradientDrawable)viewHolder.iv_ColorName.getBackground().getCurrent()).setColor(activity.getResources().getColor(R.color.gray));
            }
        }

    }

    /**
     * Reads the size of the shared list on every call, so items the caller adds or removes are
     * counted once RecyclerView has been notified.
     */
    @Override
    public int getItemCount() {
        return mColorModel.size();
    }

    /**
     * Holds the views of one row and turns a tap anywhere on the row into a listener call.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * The circle that is tinted with the item's color.
         */
        private CircleImageView iv_ColorName;
        /**
         * The ring and the selection indicator, which are visible only for selected items.
         */
        private ImageView iv_WhiteCircle, iv_SelectedIndicator;
        private TextView tv_ColorName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each view is looked up once here, so binding does not search the row again. The
            // casts depend on item_filter_color declaring these ids with matching view types.
            iv_ColorName = (CircleImageView)itemView.findViewById(R.id.civ_ColorName);
            iv_WhiteCircle = (ImageView)itemView.findViewById(R.id.iv_WhiteCircle);
            iv_SelectedIndicator = (ImageView)itemView.findViewById(R.id.iv_SelectedIndicator);
            // The whole row is clickable, not just the swatch.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() gives the item's current index, for example 3 for the fourth
            // color. It returns RecyclerView.NO_POSITION (-1) when the holder has no adapter
            // position, such as during a pending removal, and that value is passed on unchecked.
            listener.onColorItemClick(getAdapterPosition());
        }
    }
}
