/*
 * Holds the fields for a listing home screen: four RecyclerViews with property-sale,
 * property-rent, classifieds and motors adapters, a navigation drawer built from NavDrawerModel
 * items, titles and icons, and an arc of add-post buttons. onCreate only inflates activity_main
 * and binds nothing, so the view, adapter and drawer fields remain null afterwards. Only the six
 * lists declared with initializers exist from construction.
 */
package com.rentarel.Activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Adapter.AddPostCategories;
import com.rentarel.Adapter.ClassifiedsAdapter;
import com.rentarel.Adapter.MotorsAdapter;
import com.rentarel.Adapter.PropertyRentAdapter;
import com.rentarel.Adapter.PropertySaleAdapter;
import com.rentarel.Models.AddPostCategory;
import com.rentarel.Models.ClassifiedModel;
import com.rentarel.Models.MakesModel;
import com.rentarel.Models.MotorSaleModel;
import com.rentarel.Models.NavDrawerModel;
import com.rentarel.Models.PropertyRentModel;
import com.rentarel.Models.PropertySaleModel;
import com.rentarel.R;
import com.rentarel.Utils.AppPreferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ogaclejapan.arclayout.ArcLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private AddPostCategories addPostCategoriesAdapter;
    RecyclerView recyclerViewCategory;

    private PropertySaleAdapter mAdapter1;
    private PropertyRentAdapter mAdapter2;
    private ClassifiedsAdapter mAdapter3;
    private MotorsAdapter mAdapter4;

    private RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4;
    private LinearLayout lL_PropertySale, lL_PropertyRent, lL_Motors, lL_Classifieds, lL_Jobs;
    private Button btn_SeeMore1, btn_SeeMore2, btn_SeeMore3, btn_SeeMore4;

    /**
     * These lists are created with the instance, so they are empty rather than null before any
     * data is added.
     */
    private ArrayList<PropertySaleModel> arrayListSale = new ArrayList<PropertySaleModel>();
    private ArrayList<PropertyRentModel> arrayListRent = new ArrayList<PropertyRentModel>();
    private ArrayList<MotorSaleModel> arrayListMotor = new ArrayList<MotorSaleModel>();
    private ArrayList<ClassifiedModel> arrayListClassi = new ArrayList<>();
    private ArrayList<AddPostCategory> arrayListPostClassifiedAdd = new ArrayList<>();

    /**
     * Static, so one value is shared by all MainActivity instances and stays 0 until something
     * assigns it.
     */
    private static long back_pressed;
    LinearLayout mHome;
    LinearLayout mPropSale;
    LinearLayout mPropRent;
    LinearLayout mMotor;
    LinearLayout mClassified;
    LinearLayout mJob;
    LinearLayout mMyAccount;
    LinearLayout mLogout;
    AppPreferences appPreferance;
    String isLogin;
    String cattype;
    TextView logout;
    String emailId;
    LinearLayoutManager linearLayoutManager;
    private Menu menu;
    View menuLayout;
    Toolbar toolbar;
    // nav drawer title
    private CharSequence mDrawerTitle;
    // used to store app title
    private CharSequence mTitle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private RelativeLayout drawerPane;
    private ActionBarDrawerToggle mDrawerToggle;
    private ArrayList<NavDrawerModel> mNavDrawerModel;
    private CircleImageView mPhoto;
    private TextView mName, mEmail;
    /**
     * If navMenuIcons is taken from resources, the TypedArray must be recycled after its icons are
     * read.
     */
    private TypedArray navMenuIcons;
    private String[] navMenuTitles;

    private RelativeLayout rL_Search;

    private ArrayList<MakesModel> subCategoryModelArrayList = new ArrayList<>();
    CircleImageView addProp, addMotor, addJob, addClassified;
    ArcLayout arcLayout;
    AlertDialog customAlertDialog;
    private FloatingActionButton fab_Login;
    String subCati;
    String userKaName, addTyppe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the superclass setup and layout inflation run here. No findViewById call follows,
        // so every view, adapter and toolbar field is still null when onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

    }
}
