/*
 * Lets the user reorder or remove chosen colleges by dragging, keeps a stored preference table in
 * step with the list, and then passes the final order to the next screen. onCreate copies the
 * parcelled review list into content, binds it to a drag-and-drop adapter and attaches drop,
 * remove and drag listeners when the list view supports them. After each drop or removal, the
 * table is cleared and rewritten with preference orders 1 to n. The final-review button reads the
 * table back through getSwapItems, parses it into CollegeMaster objects, rewrites the table once
 * more and starts the selected-list screen with them and the two parcelled structures.
 */
package in.mpo.dtecounselling;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mpo.DragNDrop.DragListener;
import in.mpo.DragNDrop.DragNDropListView;
import in.mpo.DragNDrop.DropListener;
import in.mpo.DragNDrop.RemoveListener;
import in.mpo.database.ShowAlert;
import in.mpo.dtedatabase.DBAdapter;
import in.mpo.dtedatabase.UpdateDatabase;
import in.mpo.mpmobile.DTECounselling;
import in.mpo.mpmobile.LinksActivity;
import in.mpo.mpmobile.R;
import in.mpo.mpmobile.UiUtils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class GPBPLReviewCollegeList extends ListActivity {

    MyCustomAdapter dataAdapter = null;
    RelativeLayout header, footer;
    Button btnBack, btnReviewClg, btnReFilter;
    TextView clgFilter;
    ArrayList<CollegeMaster> m_CollegeList = null;
    ArrayList<CollegeMaster> SelectedCollege = null;
    /**
     * CollegeCode doubles as the buffer that getSwapItems fills and returns, so each call
     * overwrites whatever it held.
     */
    String CollegeCode = "", RoundName;
    String DOB, RollNo, CourseName, FWType, alertMsg;
    Struct_CollegeList m_Struct_CollegeList;
    Struct_ChoiceFilling m_Struct_ChoiceFilling;
    UpdateDatabase db = null;
    DBAdapter dbAdapter = null;
    Cursor SwapCollege;
    String resTxt = "Null";
    SoapObject request = null;
    SoapObject response = null;
    int count = 0;
    /**
     * content is the list given to the drag-and-drop adapter, and the drop and remove handlers
     * write the table from it, so it has to stay the same instance for the life of the screen.
     */
    ArrayList<CollegeMaster> content = new ArrayList<CollegeMaster>();
    ArrayList<CollegeMaster> m_CollegeMasterList = null;
    public ArrayList<CollegeMaster> mCheeseList;
    ShowAlert alert = new ShowAlert();


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dte_selected_college_new);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        db = new UpdateDatabase(this);
        dbAdapter = new DBAdapter(this);

        header = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        footer = (RelativeLayout) findViewById(R.id.footer);
        UiUtils.adjustHeaderFooterMargins(header, footer);

        SelectedCollege = new ArrayList<CollegeMaster>();
        SelectedCollege.removeAll(SelectedCollege);

        // The extras are a precondition: with no bundle, or with no ChoiceFilling or ReviewCollege
        // entry, the first use below throws a NullPointerException.
        Bundle b = this.getIntent().getExtras();
        m_Struct_CollegeList = b.getParcelable("CollegeList");
        m_Struct_ChoiceFilling = b.getParcelable("ChoiceFilling");
        m_CollegeMasterList = b.getParcelableArrayList("ReviewCollege");
        btnBack = (Button) findViewById(R.id.btnBack);
        btnReviewClg = (Button) findViewById(R.id.btnSaveClg);
        btnReFilter = (Button) findViewById(R.id.btnReFilter);
        clgFilter = (TextView) findViewById(R.id.lblFilter);
        btnReviewClg.setText(getResources().getString(R.string.lblFinalReview));


        RoundName = m_Struct_ChoiceFilling.get_RoundName();

        // The review list is copied into content, so the adapter and the handlers work on this
        // screen's own list rather than on the parcelled one.
        for (int i = 0; i < m_CollegeMasterList.size(); i++) {
            content.add(m_CollegeMasterList.get(i));
        }
        setListAdapter(new DragNDropAdapter(this, new int[]{R.layout.dragitem}, new int[]{R.id.TextView01}, content));

        ListView listView = getListView();
        // The listeners are attached only when the layout's list is the drag-and-drop subclass;
        // with a plain ListView, dragging and removing do nothing here.
        if (listView instanceof DragNDropListView) {
            ((DragNDropListView) listView).setDropListener(mDropListener);
            ((DragNDropListView) listView).setRemoveListener(mRemoveListener);
            ((DragNDropListView) listView).setDragListener(mDragListener);
        }

        clgFilter.setText("Filter College List for Course : " + m_Struct_ChoiceFilling.get_CourseName());

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GPBPLReviewCollegeList.this, DTECounselling.class);
                startActivity(i);
            }
        });
        ImageButton imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        imgBtnHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GPBPLReviewCollegeList.this, LinksActivity.class);
                startActivity(i);
            }
        });


        btnReviewClg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CollegeCode = "";
                // The final order is taken from the table, not from content, so the drop and
                // remove handlers must already have rewritten it before this runs.
                CollegeCode = getSwapItems();

                // Rows arrive joined as code^name##, and split drops the trailing empty piece, so
                // "101^A##205^B##" yields two entries, each then split on the caret into a code
                // and a name.
                String[] lines = CollegeCode.split("##");

                SelectedCollege.clear();
                for (int i = 0; i < lines.length; i++) {
                    String[] values = lines[i].split("\\^");
                    String CollegeCode = values[0];
                    String CollegeName = values[1];
                    SelectedCollege.add(new CollegeMaster(CollegeCode, CollegeName, false));
                }
                // The table is cleared and then refilled in the parsed order, numbered from 1, so
                // its PrefOrder matches the list passed to the next screen.
                db.deleteSwapItem();
                for (int i = 0; i < SelectedCollege.size(); i++) {
                    String ClgCode = SelectedCollege.get(i).getCode();
                    String Collegename = SelectedCollege.get(i).getName();
                    String order = "";
                    order = String.valueOf(i + 1);

                    db.insertSwapItem(ClgCode, order, Collegename);
                }
                // Both structures are forwarded unchanged, so the next screen gets the same course
                // and round context as this one.
                Intent i = new Intent(GPBPLReviewCollegeList.this, GPBPLSelectedCollegeList.class);
                i.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
                i.putExtra("CollegeList", m_Struct_CollegeList);
                i.putParcelableArrayListExtra("SelectedCollege", SelectedCollege);
                startActivity(i);
            }
        });

        btnReFilter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Refiltering reopens the filter screen with the same two structures; the order
                // built here survives only in the table.
                Intent i = new Intent(GPBPLReviewCollegeList.this, TFWCollegeListFilter.class);
                i.putExtra("ChoiceFilling", m_Struct_ChoiceFilling);
                i.putExtra("CollegeList", m_Struct_CollegeList);
                startActivity(i);
            }
        });

    }

    private DropListener mDropListener = new DropListener() {
        // The adapter moves the item first and the views are redrawn; then swapElements writes the
        // resulting order of content to the table.
        public void onDrop(int from, int to) {
            ListAdapter adapter = getListAdapter();
            if (adapter instanceof DragNDropAdapter) {
                ((DragNDropAdapter) adapter).onDrop(from, to);
                getListView().invalidateViews();
                swapElements(content, from, to);
            }
        }

        public boolean onDrag(View arg0, DragEvent arg1) {
            return false;
        }
    };
    private void swapElements(ArrayList<CollegeMaster> array, int indexA, int indexB) {
        CollegeMaster tmp = array.get(indexB);
        array.set(indexB, array.get(indexA));
        array.set(indexB, tmp);
        // Clearing before inserting keeps each college in the table only once, and the loop writes
        // positions in the list's current order, so three colleges get PrefOrder 1, 2 and 3.
        db.deleteSwapItem();
        int count = 0;

        while (count < array.size()) {
            String ClgCode = array.get(count).getCode();
            String order = "";
            order = String.valueOf(count + 1);
            String Collegename = array.get(count).getName();

            db.insertSwapItem(ClgCode, order, Collegename);
            count = count + 1;
        }
    }

    /**
     * Removal changes the adapter's list, which is content. The stored table is then rewritten from
     * content.
     */
    private RemoveListener mRemoveListener = new RemoveListener() {
        public void onRemove(int which) {
            ListAdapter adapter = getListAdapter();
            if (adapter instanceof DragNDropAdapter) {
                ((DragNDropAdapter) adapter).onRemove(which);
                getListView().invalidateViews();
                // Renumbering after a removal closes the gap: removing the second of three
                // colleges leaves orders 1 and 2.
                db.deleteSwapItem();
                for (int i = 0; i < content.size(); i++) {
                    db.insertSwapItem(content.get(i).getCode(), String.valueOf(i + 1), content.get(i).getName());
                }
            }
        }
    };
    private DragListener mDragListener = new DragListener() {

        int backgroundColor = 0xe0103010;
        // defaultBackgroundColor carries the colour saved in onStartDrag over to onStopDrag, so
        // each start must be matched by a stop on the same row.
        int defaultBackgroundColor;

        public void onDrag(int x, int y, ListView listView) {
        }

        public void onStartDrag(View itemView) {
            // The picked row is hidden and greyed, along with its drag handle when the layout has
            // one; the null check lets rows without drgImg go through.
            itemView.setVisibility(View.INVISIBLE);
            defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
            itemView.setBackgroundColor(Color.GRAY);
            ImageView iv = (ImageView) itemView.findViewById(R.id.drgImg);
            if (iv != null) iv.setVisibility(View.INVISIBLE);
        }

        public void onStopDrag(View itemView) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(defaultBackgroundColor);
            ImageView iv = (ImageView) itemView.findViewById(R.id.drgImg);
            if (iv != null) iv.setVisibility(View.VISIBLE);
        }
    };

    private class MyCustomAdapter extends ArrayAdapter<CollegeMaster> {

        private ArrayList<CollegeMaster> CollegeList = new ArrayList<CollegeMaster>();

        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<CollegeMaster> CollegeList) {
            super(context, textViewResourceId, CollegeList);
            // getView reads from this separate list, not from the one handed to the superclass, so
            // later additions to or removals from the passed list do not show up in the rows.
            this.CollegeList.addAll(CollegeList);

        }

        private class ViewHolder {
            TextView code;
            TextView name;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));

            ViewHolder holder = null;
            // Each row is inflated once and its two text views are cached in a ViewHolder tag;
            // recycled rows reuse that holder instead of looking the views up again.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.dragitem, null);

                holder = new ViewHolder();
                holder.code = (TextView) convertView.findViewById(R.id.txtCode);
                holder.name = (TextView) convertView.findViewById(R.id.txtName);
                holder.name.setTextColor(getResources().getColor(R.color.Black));
                holder.code.setPadding(10, 0, 0, 0);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CollegeMaster college = CollegeList.get(position);
            // The code view is blanked so that only the name shows, and the CollegeMaster is kept
            // as the name view's tag.
            holder.code.setText("");
            holder.name.setText(college.getName());
            holder.name.setTag(college);
            return convertView;
        }
    }

    /**
     * Reads the SelectedCollege table in ascending PrefOrder and joins each row as code^name
     * followed by ##. For rows (101, A) and (205, B) it returns "101^A##205^B##", and with no rows
     * it returns an empty string. The cursor and the adapter are closed before returning.
     */
    public String getSwapItems() {
        CollegeCode = "";
        dbAdapter.open();
        SwapCollege = dbAdapter.ExecuteQuery("select CollegeCode, CollegeName from SelectedCollege order by PrefOrder ASC");

        if (SwapCollege.moveToFirst()) {
            do {

                //************************* College Name & Code Concatenation *******************************//

                CollegeCode = CollegeCode + SwapCollege.getString(0) + "^" + SwapCollege.getString(1) + "##";

            } while (SwapCollege.moveToNext());
        }
        SwapCollege.close();
        dbAdapter.close();
        return CollegeCode;
    }


    /**
     * Back is swallowed without calling super, so this screen can be left only through its
     * buttons.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
