/*
 * Lists task, mileage and expense entries in a RecyclerView and turns taps on them into
 * navigation. The adapter fills the same four label/value pairs for every List_Track, choosing
 * labels and value by its property type, and shows the timer button only for tasks. Each
 * ViewHolder keeps the adapter's list and context. A tap opens Add_Time_track with the matching
 * record from the JSON array. A long press offers a three-item menu; the chosen item builds a
 * priced line item and opens the invoice, bill or estimate screen with it.
 */
package crm.software;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleviewAdapters extends RecyclerView.Adapter<RecycleviewAdapters.ViewHolder> {
    Context context;
    private List<List_Track> list_tracks;
    /**
     * Raw JSON records, indexed by each track's getPossion() value rather than by adapter
     * position, so this array and list_tracks need not share order, but every stored index must
     * fall inside this array.
     */
    private JSONArray jsonArrays;
    public RecycleviewAdapters(Context context, List<List_Track> list_tracks,JSONArray jsonArrays) {
        this.context = context;
        this.list_tracks = list_tracks;
        this.jsonArrays = jsonArrays;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching because RecyclerView attaches the row itself; the holder gets
        // the same list the adapter reads, so positions from getAdapterPosition() index it
        // directly.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclu_adapter, parent, false);
        return new ViewHolder(itemview,context,list_tracks);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            // Each branch below rewrites every label and value, so a recycled holder shows no
            // stale text for these three types; a property type outside them leaves the holder's
            // previous content in place.
            List_Track track = list_tracks.get(position);


        if(track.getPropertytype().equals("task")){
            holder.tx_task.setText("Task : ");
            holder.tx_client.setText("Client : ");
            holder.tx_date.setText("Date : ");
            holder.tx_hour.setText("Hours : ");

            // Keeps only the text before the first space, so a date followed by a time shows just
            // the date part.
            String date[] = track.getDate().split(" ");
            // The timer must contain at least one colon; "02:30:00" is shown as "02:30" by keeping
            // the first two fields.
            String timer[] = track.getTimer().split(":");
            String _timer = timer[0]+":"+timer[1];

            holder.ed_task.setText(track.getPropertyname());
            holder.ed_client.setText(track.getClientname());
            holder.ed_date.setText(date[0]);
            holder.ed_hour.setText(_timer);
            // a recycled holder may have had the button hidden by a mileage or expense row
            holder.start_btn.setVisibility(View.VISIBLE);
            // Any status other than "stopped" counts as running and offers Stop.
            if(track.getTimerstatus().equals("stopped"))
            {
                holder.start_btn.setText("Start Timer");
            }
            else
            {
                holder.start_btn.setText("Stop");}
        }
        else if(track.getPropertytype().equals("mileage")){
            holder.tx_task.setText("Trip : ");
            holder.tx_client.setText("Client : ");
            holder.tx_date.setText("Date : ");
            holder.tx_hour.setText("Mileage : ");

            String date[] = track.getDate().split(" ");

            holder.ed_task.setText(track.getPropertyname());
            holder.ed_client.setText(track.getClientname());
            holder.ed_date.setText(date[0]);
            // Joins quantity and unit with a space, e.g. value 120 and unit "km" show "120 km".
            holder.ed_hour.setText(track.getUnitvalue()+" "+track.getUnit());
            holder.start_btn.setVisibility(View.GONE);
        }
        else if(track.getPropertytype().equals("expense")){
            holder.tx_task.setText("Expense : ");
            holder.tx_client.setText("Client : ");
            holder.tx_date.setText("Date : ");
            holder.tx_hour.setText("Amount : ");

            String date[] = track.getDate().split(" ");

            holder.ed_task.setText(track.getPropertyname());
            holder.ed_client.setText(track.getClientname());
            holder.ed_date.setText(date[0]);
            // The amount string is shown as stored, unlike the two-decimal totals built on long
            // press.
            holder.ed_hour.setText(track.getAmount());
            holder.start_btn.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        // The count follows list_tracks alone; the size of jsonArrays plays no part here.
        return list_tracks.size();
    }

    /**
     * Holds one row's views and handles its clicks. It reads the outer adapter's jsonArrays
     * through the inner-class reference, and its list_tracks ends up as the adapter's own list,
     * passed in by onCreateViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        List<List_Track> list_tracks = new ArrayList<>();
        Context ctx;
        TextView tx_task, ed_task, tx_client, ed_client, tx_date, ed_date, tx_hour, ed_hour;
        Button start_btn;
        LinearLayout lis;

        public ViewHolder(View itemView, Context context, List<List_Track> list_tracks) {
            super(itemView);
            this.ctx = context;
            this.list_tracks = list_tracks;
            this.tx_task = (TextView) itemView.findViewById(R.id.tx_task);
            this.ed_task = (TextView) itemView.findViewById((R.id.ed_task));

            this.tx_client = (TextView) itemView.findViewById(R.id.tx_client);
            this.ed_client = (TextView) itemView.findViewById((R.id.ed_client));

            this.tx_date = (TextView) itemView.findViewById(R.id.tx_date);
            this.ed_date = (TextView) itemView.findViewById((R.id.ed_date));

            this.tx_hour = (TextView) itemView.findViewById(R.id.tx_hour);
            this.ed_hour = (TextView) itemView.findViewById((R.id.ed_hour));

            this.start_btn = (Button) itemView.findViewById(R.id.start_btn);
            this.lis = (LinearLayout)itemView.findViewById(R.id.lis);
            int da = 3001;
            // From here on the button answers to id 3001, not R.id.start_btn, in every row this
            // holder is built for.
            start_btn.setId(da);
            // The row layout and the button share this holder as click listener, so both lead to
            // onClick; only the row layout gets the long-press menu.
            lis.setOnClickListener(this);
            start_btn.setOnClickListener(this);
            lis.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position is read at click time, so it reflects inserts and removals made since the
            // row was bound.
            int position = getAdapterPosition();
            List_Track listTrack = this.list_tracks.get(position);
            // getPossion() picks the JSON record: a track in row 0 whose stored index is 4 sends
            // element 4 of jsonArrays.
            int posi = listTrack.getPossion();

            try {
                Intent main = new Intent(ctx, Add_Time_track.class);
                // Add_Time_track receives the property type under _tabname and the whole record,
                // as a JSON string, under data.
                main.putExtra("_tabname",listTrack.getPropertytype());
                main.putExtra("data", jsonArrays.get(posi).toString());
                ctx.startActivity(main);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Returns true so the long press is consumed and the row's ordinary click does not also
         * fire.
         */
        @Override
        public boolean onLongClick(View view) {
            // Item order fixes the which index passed on: 0 for invoice, 1 for bill, 2 for
            // estimate.
            String[] defaults = { "Convert to Invoice ","Convert to Bill" ,"Convert to Estimate"};

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
            alertDialog.setTitle("Invoice Default Tab");
            alertDialog.setItems(defaults,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    criteLine_item_type(which);
                }
            });
            alertDialog.show();

            return true;
        }

        /**
         * Builds a line-item JSON object and a display total from the track, then starts
         * Add_Invoice_web, Add_Bills or Add_Estimates for which 0, 1 or 2, each with the same set
         * of extras. Another which value starts nothing. A date that does not match the input
         * pattern, a non-numeric amount or unit value, or a JSON error is caught and printed, and
         * then no screen opens.
         */
        private void criteLine_item_type(int which) {
            try {
                int position = getAdapterPosition();
                List_Track listTrack = this.list_tracks.get(position);
                JSONObject line_item = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                DateFormat sdf11 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                DateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                DecimalFormat format = new DecimalFormat("0.00");
                // getDate() must hold month/day/year, a 12-hour time and an AM/PM marker; the
                // parsed date is rewritten as year-month-day for the date extra.
                Date date = sdf11.parse(listTrack.getDate());

                String dat = sdf1.format(date);

                if(listTrack.getPropertytype().equals("task")){

                    // For a task the amount is the hourly rate: timer "02:30:00" with rate 20
                    // gives hour 2 and mmi 30, so hhmin is 0.5 and total is 2*20 + 0.5*20 = 50.0,
                    // formatted "50.00".
                    double amo = Double.parseDouble(listTrack.getAmount());
                    String time[] = listTrack.getTimer().split(":");
                    int hour = Integer.parseInt(time[0]);
                    int mmi = Integer.parseInt(time[1]);
                    Double hhmin = mmi/60.0;
                    // The quantity joins hours and minutes with a dot instead of converting
                    // minutes, so the same 2 h 30 min becomes "2.30".
                    String tti = String.valueOf(hour)+"."+String.valueOf(mmi);
                    Double total = (hour*amo)+(hhmin*amo);
                    String amounttotal = format.format(total);
                    line_item.put("line_item_type",listTrack.getPropertytype());
                    line_item.put("line_item_description",listTrack.getDescription());
                    line_item.put("line_item_quantity",tti);
                    line_item.put("line_item_unit_price",amo);
                    // pricing_items is an empty array here, nested inside the line item that is
                    // itself sent under the pricing_items extra.
                    line_item.put("pricing_items",jsonArray);
                    if(which == 0){
                        Intent main = new Intent(ctx,Add_Invoice_web.class);
                        main.putExtra("case","All");
                        main.putExtra("pricing_items",line_item.toString());
                        main.putExtra("name_description",listTrack.getDescription());
                        main.putExtra("amount",amounttotal);
                        // calcu is the readable formula; with the numbers above it reads "2.30 *
                        // 20.0", because amo is a double.
                        main.putExtra("calcu",tti+" * "+amo);
                        main.putExtra("date",dat);
                        main.putExtra("clientname",listTrack.getClientname());
                        main.putExtra("clientId",listTrack.getClientid());
                        ctx.startActivity(main);
                    }
                    else if(which == 1){
                                Intent main = new Intent(ctx,Add_Bills.class);
                                main.putExtra("case","All");
                                main.putExtra("pricing_items",line_item.toString());
                                main.putExtra("name_description",listTrack.getDescription());
                                main.putExtra("amount",amounttotal);
                                main.putExtra("calcu",tti+" * "+amo);
                                main.putExtra("date",dat);
                                main.putExtra("clientname",listTrack.getClientname());
                                main.putExtra("clientId",listTrack.getClientid());
                                ctx.startActivity(main);
                            }
                    else if(which == 2){
                                Intent main = new Intent(ctx,Add_Estimates.class);
                                main.putExtra("case","All");
                                main.putExtra("pricing_items",line_item.toString());
                                main.putExtra("name_description",listTrack.getDescription());
                                main.putExtra("amount",amounttotal);
                                main.putExtra("calcu",tti+" * "+amo);
                                main.putExtra("date",dat);
                                main.putExtra("clientname",listTrack.getClientname());
                                main.putExtra("clientId",listTrack.getClientid());
                                ctx.startActivity(main);
                            }

                        }
                else if(listTrack.getPropertytype().equals("mileage")){
                    String amount = listTrack.getAmount();
                    // For mileage the amount is the per-unit rate: 120 units at 0.5 give 60.0,
                    // formatted "60.00"; the unit price in the line item stays the original
                    // string, not the parsed number.
                    double amo = Double.parseDouble(amount);
                    double unitve = Double.parseDouble(listTrack.getUnitvalue());
                    double total = amo*unitve;
                    String amounttotal = format.format(total);
                    line_item.put("line_item_type",listTrack.getPropertytype());
                    line_item.put("line_item_description",listTrack.getDescription());
                    line_item.put("line_item_quantity",listTrack.getUnitvalue());
                    line_item.put("line_item_unit_price",amount);
                    line_item.put("pricing_items",jsonArray);
                    if(which == 0){
                        Intent main = new Intent(ctx,Add_Invoice_web.class);
                        main.putExtra("case","All");
                        main.putExtra("pricing_items",line_item.toString());
                        main.putExtra("name_description",listTrack.getDescription());
                        main.putExtra("amount",amounttotal);
                        main.putExtra("calcu",listTrack.getUnitvalue()+" * "+amount);
                        main.putExtra("date",dat);
                        main.putExtra("clientname",listTrack.getClientname());
                        main.putExtra("clientId",listTrack.getClientid());
                        ctx.startActivity(main);
                    }
                    else if(which == 1){
                        Intent main = new Intent(ctx,Add_Bills.class);
                        main.putExtra("case","All");
                        main.putExtra("pricing_items",line_item.toString());
                        main.putExtra("name_description",listTrack.getDescription());
                        main.putExtra("amount",amounttotal);
                        main.putExtra("calcu",listTrack.getUnitvalue()+" * "+amount);
                        main.putExtra("date",dat);
                        main.putExtra("clientname",listTrack.getClientname());
                        main.putExtra("clientId",listTrack.getClientid());
                        ctx.startActivity(main);
                    }
                    else if(which == 2){
                        Intent main = new Intent(ctx,Add_Estimates.class);
                        main.putExtra("case","All");
                        main.putExtra("pricing_items",line_item.toString());
                        main.putExtra("name_description",listTrack.getDescription());
                        main.putExtra("amount",amounttotal);
                        main.putExtra("calcu",listTrack.getUnitvalue()+" * "+amount);
                        main.putExtra("date",dat);
                        main.putExtra("clientname",listTrack.getClientname());
                        main.putExtra("clientId",listTrack.getClientid());
                        ctx.startActivity(main);
                    }
                }
                else if(listTrack.getPropertytype().equals("expense")){
                    String amount = listTrack.getAmount();
                    line_item.put("line_item_type",listTrack.getPropertytype());
                    line_item.put("line_item_description",listTrack.getDescription());
                    // An expense is one item at its full amount; the amount is neither parsed nor
                    // reformatted, so amount and calcu carry it exactly as stored.
                    line_item.put("line_item_quantity","1");
                    line_item.put("line_item_unit_price",amount);
                    line_item.put("pricing_items",jsonArray);
                    if(which == 0){
                        Intent main = new Intent(ctx,Add_Invoice_web.class);
                        main.putExtra("case","All");
                        main.putExtra("pricing_items",line_item.toString());
                        main.putExtra("name_description",listTrack.getDescription());
                        main.putExtra("amount",amount);
                        main.putExtra("calcu","1 * "+amount);
                        main.putExtra("date",dat);
                        main.putExtra("clientname",listTrack.getClientname());
                        main.putExtra("clientId",listTrack.getClientid());
                        ctx.startActivity(main);
                    }
                    else if(which == 1){
                        Intent main = new Intent(ctx,Add_Bills.class);
                        main.putExtra("case","All");
                        main.putExtra("pricing_items",line_item.toString());
                        main.putExtra("name_description",listTrack.getDescription());
                        main.putExtra("amount",amount);
                        main.putExtra("calcu","1 * "+amount);
                        main.putExtra("date",dat);
                        main.putExtra("clientname",listTrack.getClientname());
                        main.putExtra("clientId",listTrack.getClientid());
                        ctx.startActivity(main);
                    }
                    else if(which == 2){
                        Intent main = new Intent(ctx,Add_Estimates.class);
                        main.putExtra("case","All");
                        main.putExtra("pricing_items",line_item.toString());
                        main.putExtra("name_description",listTrack.getDescription());
                        main.putExtra("amount",amount);
                        main.putExtra("calcu","1 * "+amount);
                        main.putExtra("date",dat);
                        main.putExtra("clientname",listTrack.getClientname());
                        main.putExtra("clientId",listTrack.getClientid());
                        ctx.startActivity(main);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


}
