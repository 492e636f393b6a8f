/*
 * Renders a chat conversation in a RecyclerView, choosing a sent or received layout per message by
 * comparing the message id with the userId read from AppPreferences at construction. Each bind
 * shows either text or a Glide-loaded photo, turns the UTC timestamp into a local "hh:mm a" time,
 * and shows a day header when the message's local day differs from the previous item's.
 * formatToYesterdayOrToday turns that day into Today, Yesterday or the date itself. Tapping a
 * photo in either holder opens FullImageViewActivity with a one-item media list, reusing the
 * ImagesArray1 field that binding recreates.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.MyAccount.ChatMessageActivity;
import com.rentarel.Models.ChatModel;
import com.rentarel.OtherClass.FullImageViewActivity;
import com.rentarel.R;
import com.rentarel.Utils.AppPreferences;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ChatMessageAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Holds the single photo URL handed to FullImageViewActivity; onBindViewHolder replaces it
     * with a new list on each bind, and the click handlers clear and refill it before each launch.
     */
    private ArrayList<String> ImagesArray1;
    private Context context;
    private static final int TYPE_ITEM_DATE_CONTAINER = 2;
    /**
     * Returned by getItemViewType when a message's id equals the stored userId; it selects
     * item_mine_message.
     */
    public static final int VIEW_TYPE_USER_MESSAGE = 0;
    public static final int VIEW_TYPE_FRIEND_MESSAGE = 1;
    AppPreferences appPreferences;
    String userId;
    /**
     * The constructor replaces this with the caller's list itself, not a copy, so the adapter
     * always reads the activity's current items.
     */
    ArrayList<ChatModel> arrayList = new ArrayList<>();

    public ChatMessageAdapter(ChatMessageActivity context, ArrayList<ChatModel> arrayList)
    {
        this.context = context;
        this.arrayList = arrayList;
        appPreferences = new AppPreferences();
        // Read only once here, so a later change to the stored userId does not affect
        // getItemViewType for this adapter.
        userId = appPreferences.getPreferences(context,"userId");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // getItemViewType yields only VIEW_TYPE_FRIEND_MESSAGE or VIEW_TYPE_USER_MESSAGE, so one
        // of these two branches is taken.
        if (viewType == VIEW_TYPE_FRIEND_MESSAGE)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.item_other_message,parent,false);
            return new ViewHolderOTHER(view);
        }
        else if (viewType == VIEW_TYPE_USER_MESSAGE)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mine_message,parent,false);
            return new ViewHolderMY(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position)
    {
        ChatModel chatModel = arrayList.get(position);

        // This is the device default zone, used for the shown time; oldFmt gets no zone set, so it
        // also uses the default zone and header days match the shown times.
        TimeZone tz = Calendar.getInstance().getTimeZone();
        if (holder instanceof ViewHolderMY)
        {
            final ViewHolderMY viewHolderMY = (ViewHolderMY)holder;
            ImagesArray1 = new ArrayList<>();

            // Any type other than "text", ignoring case, is treated as a photo. Both visibilities
            // are set on every bind because a recycled holder may last have shown the other kind.
            if (chatModel.getType().equalsIgnoreCase("text"))
            {
                viewHolderMY.messageLL.setVisibility(View.VISIBLE);
                viewHolderMY.imageRL.setVisibility(View.GONE);
                viewHolderMY.msg.setText(chatModel.getText());
            } else
            {
                viewHolderMY.messageLL.setVisibility(View.GONE);
                viewHolderMY.imageRL.setVisibility(View.VISIBLE);
                viewHolderMY.msg.setText(chatModel.getText());
                Glide.with(context)
                        .load(chatModel.getPhotoURL())
                        .dontAnimate()
                        .into(viewHolderMY.chatimage);
            }

            String currentTime = "";
            String cDate = "";
            String pDate = "";
            String date = "";

            // Timestamps are read as UTC in the form yyyy-MM-ddTHH:mm; parse may ignore trailing
            // text such as seconds, while text that doesn't match throws and leaves all four
            // strings empty.
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1;

            try
            {
                date1 = isoFormat.parse(chatModel.getCurrentTime());

                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat oldFmt = new SimpleDateFormat("dd MMM yyyy");
                sdf.setTimeZone(tz);
                // For example, a timestamp ending T14:30 shows as 04:30 PM on a device at UTC+2.
                currentTime = sdf.format(date1);

                // Local day of this message, used only for the header of item 0.
                date = oldFmt.format(date1);

                // For the first item there is no previous one, so cDate and pDate stay empty
                Date d1 = isoFormat.parse(arrayList.get(position).getCurrentTime());
                // currentTime and date are assigned before this line, so item 0 still shows its
                // time and header even though this lookup throws for it; d1 parses the same
                // timestamp as date1.
                Date d2 = isoFormat.parse(arrayList.get(position-1).getCurrentTime());

                cDate = oldFmt.format(d1);
                pDate = oldFmt.format(d2);

                Log.e("Datess", position+currentTime+"   "+date);
            }
            catch (Exception e)
            {
            }
            viewHolderMY.textTime.setText(currentTime);

            if (arrayList.size() > 0)
            {
                // The first item always gets a header, built from its own day in date.
                if (position == 0)
                {
                    try
                    {
                        String date2 = formatToYesterdayOrToday(date);
                        viewHolderMY.headerDate.setText(date2);
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    viewHolderMY.headerDate.setVisibility(View.VISIBLE);
                } else
                {
                    // Consecutive messages on the same local day share one header, shown only
                    // above the first of the run. If the previous message was at 23:50 and this
                    // one at 00:10 local time, the day strings differ and a header appears.
                    if (cDate.equalsIgnoreCase(pDate)) {
                        viewHolderMY.headerDate.setVisibility(View.GONE);
                    } else
                    {
                        try
                        {
                            // cDate is a dd MMM yyyy string here, which formatToYesterdayOrToday
                            // parses back to compare with today.
                            String date2 = formatToYesterdayOrToday(cDate);
                            viewHolderMY.headerDate.setText(date2);
                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                        viewHolderMY.headerDate.setVisibility(View.VISIBLE);
                    }
                }
            } else
            {
                viewHolderMY.headerDate.setVisibility(View.GONE);
            }

        } else if(holder instanceof ViewHolderOTHER)
        {
            // Same steps as the sent-message branch, applied to the received layout's views.
            final ViewHolderOTHER viewHolderOTHER = (ViewHolderOTHER)holder;
            ImagesArray1 = new ArrayList<>();

            if (chatModel.getType().equalsIgnoreCase("text"))
            {
                viewHolderOTHER.messageLL.setVisibility(View.VISIBLE);
                viewHolderOTHER.imageRL.setVisibility(View.GONE);
                viewHolderOTHER.msg.setText(chatModel.getText());
            } else
            {
                viewHolderOTHER.messageLL.setVisibility(View.GONE);
                viewHolderOTHER.imageRL.setVisibility(View.VISIBLE);
                viewHolderOTHER.msg.setText(chatModel.getText());
                Glide.with(context)
                        .load(chatModel.getPhotoURL())
                        .dontAnimate()
                        .into(viewHolderOTHER.chatimage);
            }

            String currentTime = "";
            String cDate = "";
            String pDate = "";
            String date = "";

            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1;

            try {
                date1 = isoFormat.parse(chatModel.getCurrentTime());

                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat oldFmt = new SimpleDateFormat("dd MMM yyyy");

                sdf.setTimeZone(tz);
                currentTime = sdf.format(date1);

                date = oldFmt.format(date1);

                // For the first item there is no previous one, so cDate and pDate stay empty
                Date d1 = isoFormat.parse(arrayList.get(position).getCurrentTime());
                Date d2 = isoFormat.parse(arrayList.get(position-1).getCurrentTime());

                cDate = oldFmt.format(d1);
                pDate = oldFmt.format(d2);
                Log.e("Datess1", position +"   "+currentTime+"   "+date);

            }


            catch (Exception e)
            {
            }
            viewHolderOTHER.textTime.setText(currentTime);

            if (arrayList.size() > 0)
            {
                if (position == 0)
                {
                    try
                    {
                        String date2 = formatToYesterdayOrToday(date);
                        viewHolderOTHER.headerDate.setText(date2);
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    viewHolderOTHER.headerDate.setVisibility(View.VISIBLE);
                } else
                {
                    if (cDate.equalsIgnoreCase(pDate))
                    {
                        viewHolderOTHER.headerDate.setVisibility(View.GONE);
                    } else
                    {

                        try
                        {
                            String date2 = formatToYesterdayOrToday(cDate);
                            viewHolderOTHER.headerDate.setText(date2);
                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                        viewHolderOTHER.headerDate.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                viewHolderOTHER.headerDate.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every id not equal to the stored userId, whoever sent it, maps to the friend layout.
        boolean currentUser = !arrayList.get(position).getId().equals(userId);
        if (currentUser)
            return VIEW_TYPE_FRIEND_MESSAGE;
        return VIEW_TYPE_USER_MESSAGE;
    }

    /**
     * Parses a dd MMM yyyy string with the default zone and locale, then compares its year and
     * day-of-year with now and with now minus one day. Both fields must match: on a year's first
     * day, yesterday falls in the previous year with day 365 or 366. Today and Yesterday carry a
     * trailing space, any other day returns the input unchanged, and unparsable text throws
     * ParseException to the caller.
     */
    public static String formatToYesterdayOrToday(String date) throws ParseException
    {
        SimpleDateFormat oldFmt = new SimpleDateFormat("dd MMM yyyy");
        Date dateTime = oldFmt.parse(date);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(dateTime);

        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        SimpleDateFormat timeformatter = new SimpleDateFormat("hh:mma");

        if (c1.get(Calendar.YEAR) == today.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))
        {
            return "Today ";
        }
        else if (c1.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))
        {
            return "Yesterday ";
        }

        else
        {
            return date;
        }

    }
    /**
     * Holder for item_mine_message; its views are looked up once at creation and reused across
     * binds.
     */
    public class ViewHolderMY extends RecyclerView.ViewHolder
    {
        TextView msg,textTime,headerDate;
        ImageView chatimage;
        RelativeLayout imageRL;
        LinearLayout messageLL;
        public ViewHolderMY(@NonNull View itemView)
        {
            super(itemView);
            msg = itemView.findViewById(R.id.text);
            textTime = itemView.findViewById(R.id.textTime);
            chatimage = itemView.findViewById(R.id.chatimage);
            imageRL = itemView.findViewById(R.id.imageRL);
            messageLL = itemView.findViewById(R.id.messageLL);
            headerDate = itemView.findViewById(R.id.header);


            // getAdapterPosition is read at tap time, so the handler opens the photo of the item
            // currently bound to this holder rather than the one it was created for.
            imageRL.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ImagesArray1.clear();
                    ImagesArray1.add(arrayList.get(getAdapterPosition()).getPhotoURL());
                    Intent i = new Intent(context, FullImageViewActivity.class);
                    i.putExtra("MediaList", ImagesArray1);
                    // Name, position and VideoLink are sent as empty strings; only MediaList
                    // carries data.
                    i.putExtra("Name", "");
                    i.putExtra("position", "");
                    i.putExtra("VideoLink", "");

                    // The constructor accepts only a ChatMessageActivity, so context is always an
                    // Activity here. This holder passes an empty shared-element name, whereas the
                    // received holder passes transition_string.
                    ActivityOptionsCompat opt = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageRL, "");
                    ActivityCompat.startActivity(context, i, opt.toBundle());
                }
            });
        }
    }

    /**
     * Same lookups and tap handling as ViewHolderMY, but for item_other_message; the
     * shared-element name comes from R.string.transition_string.
     */
    public class ViewHolderOTHER extends RecyclerView.ViewHolder
    {
        TextView msg,textTime,headerDate;
        ImageView chatimage;
        RelativeLayout imageRL;
        LinearLayout messageLL;
        public ViewHolderOTHER(@NonNull View itemView)
        {
            super(itemView);
            msg = itemView.findViewById(R.id.text);
            textTime = itemView.findViewById(R.id.textTime);
            chatimage = itemView.findViewById(R.id.chatimage);
            imageRL = itemView.findViewById(R.id.imageRL);
            messageLL = itemView.findViewById(R.id.messageLL);
            headerDate = itemView.findViewById(R.id.header);

            imageRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    ImagesArray1.clear();
                    ImagesArray1.add(arrayList.get(getAdapterPosition()).getPhotoURL());
                    Intent i = new Intent(context, FullImageViewActivity.class);
                    i.putExtra("MediaList", ImagesArray1);
                    i.putExtra("Name", "");
                    i.putExtra("position", "");
                    i.putExtra("VideoLink", "");

                    ActivityOptionsCompat opt = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageRL, context.getString(R.string.transition_string));
                    ActivityCompat.startActivity(context, i, opt.toBundle());
                }
            });
        }
    }
}
