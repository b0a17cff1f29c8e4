/*
 * Runs a tabbed home screen that loads lists from a remote JSON API in background tasks and shows
 * each list in one shared RecyclerView. Selecting a tab picks which task runs: the personnel list,
 * the request views (three sub-lists switched by buttons), attendance lists by type code, or
 * tickets. Most tasks build a URL from the stored apiurl setting and the login token, parse a JSON
 * array into model objects, keep it in a field that the search filters later read, and hand it to
 * a show method that swaps the adapter. Approve, reject and delete actions go through ActionTask,
 * which then reloads the affected list. The filterMode and searchTab fields decide which list a
 * search box filters and how text is matched.
 */
package com.drasazo.android.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.drasazo.android.ActivityBekZiyaretci;
import com.drasazo.android.ActivityIzinTalep;
import com.drasazo.android.ActivityLogin;
import com.drasazo.android.ActivityMesaiTalep;
import com.drasazo.android.ActivityPuantaj;
import com.drasazo.android.ActivityVardiyaTakvimi;
import com.drasazo.android.HESActivity;
import com.drasazo.android.HttpClient;
import com.drasazo.android.LoginDatabase;
import com.drasazo.android.R;
import com.drasazo.android.adapter.AttendanceAdapter;
import com.drasazo.android.adapter.PersonelAdapter;
import com.drasazo.android.adapter.RequestAdapter;
import com.drasazo.android.adapter.TalepAdapter;
import com.drasazo.android.adapter.TalepAdapter2;
import com.drasazo.android.adapter.TicketAdapter;
import com.drasazo.android.adapter.TitleArrayAdapter;
import com.drasazo.android.adapter.TotalsAdapter;
import com.drasazo.android.data.GlobalVariable;
import com.drasazo.android.data.TabNames;
import com.drasazo.android.model.AttendanceRecord;
import com.drasazo.android.model.EmployeeInfo;
import com.drasazo.android.model.EmployeeSwipe;
import com.drasazo.android.model.LookupItem;
import com.drasazo.android.model.TalepRequest;
import com.drasazo.android.model.TalepSummary;
import com.drasazo.android.model.TicketRecord;
import com.drasazo.android.model.VisitorRequest;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment built with an explicit Context that is kept for progress dialogs and colour lookups,
 * separate from the host activity reached through getActivity().
 */
public class HomeFragment extends Fragment {

    /**
     * Context from the constructor; every ProgressDialog here is created with it, and several text
     * colours are read from its resources.
     */
    private Context context;
    private RecyclerView recyclerView;
    private SearchView searchBox;
    private SearchView talepSearchBox;
    private LinearLayout searchLayout;
    private ImageView leftFilterButton;
    private ImageView rightFilterButton;
    private View rootView;
    private TabLayout tabLayout;
    /**
     * Result flag shared by MySicilTask and InsideListTask. Both reset it to "1" at the start of
     * doInBackground; MySicilTask may overwrite it from an "islemsonuc" field, and any value other
     * than "1" makes it send the user back to login.
     */
    private String resultFlag = "1";
    /**
     * Last "islemsonuc" value read by ActionTask; it is reset to "0" before each request and "1"
     * selects the success message.
     */
    private String actionResult = "0";
    /**
     * Shared by most tasks. Each onPreExecute dismisses the dialog before it and replaces the
     * reference, so only the most recently opened dialog is tracked here.
     */
    private ProgressDialog progressDialog;
    /**
     * Loading dialog used only by TicketsTask. It is separate from progressDialog, so the
     * dismiss-before-replace step of the other tasks and the cancel in onPause do not touch it.
     */
    private ProgressDialog ticketProgressDialog;
    /**
     * Search mode for the main search box, kept between -1 and 4 by the two filter buttons; the
     * left button steps it down and the right button steps it up.
     */
    private Integer filterMode;
    /**
     * Base64 image shown in the person dialog when an employee's photo field holds the literal
     * text "null".
     */
    public String photoPlaceholder = "/9j/4AAQSkZJRgABAQAAAQABAAD/2wCEAAkGBw0NDQ0ODg0QDw0ODQ0NDQ0ODw8PDg4NFRIWFhUdFRUYHiggGBolGxUTITIhJSkrLi4uFx8zODMsNygtLisBCgoKBQUFDgUFDisZExkrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrK//AABEIAOEA4QMBIgACEQEDEQH/xAAbAAEBAAMBAQEAAAAAAAAAAAAAAgEDBgQFB//EAD8QAAICAAIHAwgHBgcAAAAAAAABAgMEEQUGEiExUZEiUmETQXGBobHB0RQjMjNicpJCQ2Oy4fEkU4KiwtLw/8QAFAEBAAAAAAAAAAAAAAAAAAAAAP/EABQRAQAAAAAAAAAAAAAAAAAAAAD/2gAMAwEAAhEDEQA/AP1kAAAAAAAAAAAZAAAyBgGcgBgGRkBgwZAGAZAGAAAAAAAAAAAAAAAAAAAAMgADIAZGcjwaW0pDDR39qyS7MPDm+SA9x87F6bw1Wa29uXdr3+3gctjdI3XvtzeXmgt0F6jyAfexGs1j+7rjFc5NyfwPDZprFS/fNflUY+5HzwB7VpbFf58+p6aNYcTH7TjYuUopPqj5IA7HR+nabmoy+rm9yUnnFvwkfVyPzk+zgtYba4qEoqxLcm21LL0+cDrDB4NFaXrxLcdlwmlnst55rwZ9HICQZMAYBkwAAAAAAAAAAAAAyAAKQGCkgkUkBoxd8aq52S4Qi3lzfmRwWJvlbOVk3nKTzfh4LwOm1vu2aq61+3Pafoivm10OUAAAAAAAAAAADbhcRKqyFkeMHn6ea6H6DCSlFSXCSUl6GfnJ3WgLNvCUt8VFx/TJr4ID2NGC2jDQEAyYAwDJgAAAAAAAADIBkAikgikgCRSQSLSA5LXJ/W0rlXJ9Zf0OeOi10jlbS+dbXSX9TnQAAAAAAAAAAAHb6sL/AAdXps/nkcQd9q/Xs4Ohc4OX6pN/ED2NEtG1ohoDWzDLaJYEgyYAwAAAAAGTBkDJlGEUgMopIwkWkBlItIwkWkBzOu1XZonylOHVJr3M5M7jXLZ+iLPj5aGx6cnn7MzhwAAAAAAAAAAAH6RouGWGoX8KHuPzc/RtC3RswtEov93GL8JR3P3Aeloho2tENAa2iGbGiWBDJZbJYGDBkwAAAGQgZQGUUjCKQFItIlGxAZSLSMItAcZrtdJ311/sRqU0vxSlJN/7Uc4dJrxDK+mXOnZ6Sf8A2ObAAAAAAAAAAAAdRqRiXtXUt9lxVkVyaeT966HLnQalRzxM3ypl7WgOzaIaNrIaA1NEM2tGtgQyGbGQwJZgpmAMAADJlGEUgKRSJRaAtFolFoCkWiUUgOY16ozros7s5Vv/AFLNfys48/TtKYJYmiyp7tpdl92a3p9T89xmjMRQ35SqSSf20m4fqW4DxgAAAAAAAAAAdbqLQ8sRa+D2K4+rNv8A4nO6P0bfiZbNUHLL7UnuhH0s/QtFYCOFohUnm1m5S703vb/9yA9LIZsZDA1shmxkMDUyWWyGBLMGWYAAADKMowjKAtFohFoC0bEQi0BaKRKKQFI8Gn4bWDxK5VTl0WfwPeaMdXt03R71VkesWgPywBAAAAAAAADLPcuL3ID9M0Lho04amCWXYjKXjKSzefU9rMVx2Yxjyil0RlgSyWWyGBDNbNjIYGtkMtkMCWSymSwAAAyikSikBSNkTWjZEC0WiEWgLRaIRaAyGs1lzBkD8105oueEtcXvrk26p848n4o+cdRrRpyi+E6IwlJws3WtpRUovJ5c/OjlwAAAAAAdBqnoh32K+a+qqlmvx2Lh6luZz51WhdZqMPRXTKqa2E05Ryabbbby4+cDsGGYjJNJp5ppNNcGjLAlkspksDWyJGxmuQGtkstkMCGSymSwAAAyikSjKAtFohFoDYi0a4mxAWikShOcYrak1GK4uTSXUDYfK1k0j9Gw0mnlZZnXXzTa3v1L4E4rWTB1Zryu3LlWnL28PacXpnSc8Xa7JbopbNcO7H5geAAAAAAAAAAAd1qdpHytHkZPt07lnxdb4dOHQ++z8v0fjZ4e2NsPtR4p8JRfFM7bCaz4SzLam6pPzTTyz/MtwH2WQzFV0LFtQlGUecWmvYZYEMhls1sCGQy2QwJZLKZLAAAAikSikBSLRCPBjNOYendt7cu7Xv6vggPrI04vH00LO2xR5LjJ+hLechjtZMRZmq8qo/h3z/V8j40pOTbbbb3tt5t+sDqMfrc98cPXl/Es3v1R+ZzuLxlt72rbJTfmze5ehcEaAAAAAAAAAAAAAAAAABtw+IsqltVzlCXOLy/uffwGtlkclfBWLvxyjPpwfsObAH6LgtKYfEfd2Jy7j7M16memR+Yo+tgdYMRVknLykO7Pe/VLiB2jJZ8vB6wYe3JSfkpcp8M/CXA+lmms1vT4NcGBhmDLMAAABFlkYRcpSUYri3uSPhY3WRLNUwz/ABz4eqJ8/T2kHda4J/V1txiuclxbPlgerFaQvu+8sk13Vuj0R5QAAAAAAAAAAAAAAAAAAAAAAAAAAAAG/DYy2n7uyUfBPs9OBoAHQYPWWW5XQzXfhufrR9/D4iFsVOElKL868z8eRwB7NF46WHsUk+w2lZHzOPzA7cGn6VX30AOFvec5/nl7yCrH2pel+8kAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAGAB93y8vAHi8tLw6ADwMwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAF+UlzBAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA//Z";
    private LinearLayout talepLayout;
    private TitleArrayAdapter terminalAdapter;
    private Spinner terminalSpinner;
    /**
     * Terminal groups loaded by TerminalGroupTask; the spinner adapter wraps this list.
     */
    private List<LookupItem> terminalGroups;
    /**
     * Id of the selected terminal group, sent as the terminalgrubu parameter by InsideListTask; it
     * starts as "0" and is replaced when the spinner selection changes or the group list reloads.
     */
    private String terminalGroupId;
    private Integer tabIndex;

    /**
     * Full personnel list from the last MySicilTask run; the search listener filters against it,
     * while mySicilFiltered is rebuilt on every keystroke.
     */
    private List<EmployeeInfo> mySicilItems = new ArrayList<>();
    private List<EmployeeInfo> mySicilFiltered;

    /**
     * People list from the last InsideListTask run, filtered by name when filterMode is -1.
     */
    private List<EmployeeSwipe> insidePeople = new ArrayList<>();
    private List<EmployeeSwipe> insideFilteredPeople;

    /**
     * Visitor requests from the last VisitorTask run; filterVisitors matches search text against
     * this field.
     */
    private List<VisitorRequest> visitorItems = new ArrayList<>();
    private List<VisitorRequest> visitorFiltered;

    /**
     * Own requests from the last TalepTask run, kept for filtering and for redisplay after a
     * delete.
     */
    private List<TalepRequest> talepItems = new ArrayList<>();
    private List<TalepRequest> talepFiltered;

    /**
     * Request summaries from the last TalepxTask run, filtered when searchTab is 0.
     */
    private List<TalepSummary> talepxItems = new ArrayList<>();
    private List<TalepSummary> talepxFiltered;


    /**
     * Each of these holds the most recently started task of its kind; starting a new one replaces
     * the reference without cancelling the earlier task.
     */
    private GkTask gkTask;
    private MySicilTask mySicilTask;
    private VisitorTask visitorTask;
    private TalepTask talepTask;
    private TalepxTask talepxTask;
    private ActionTask actionTask;
    private TicketsTask ticketTask;

    /**
     * Picks which list the request search box filters; the three request buttons set it, and
     * opening the request tab resets it to 0.
     */
    private int searchTab = 0;
//    0 Talep
//    1 Taleplerim
//    2 Ziyaretci

    public HomeFragment(Context context){
        this.context = context;
    }

    /**
     * Settings map read from LoginDatabase in setupTabs. Its "apiurl" entry is the base of every
     * request URL except the ticket one, so it must be loaded before any of those tasks executes.
     */
    public HashMap<String, String> apiSettings;

    /**
     * Adds the first tab as selected, loads the API settings, starts the first personnel load,
     * then adds the remaining tabs. The tab listener is attached later in onCreateView, so
     * selecting the first tab here does not fire it; the explicit MySicilTask call is what fills
     * the list on first display.
     */
    private void setupTabs() {
        tabLayout = rootView.findViewById(R.id.tabs);

        // Tab basliklarini al
        List<String> tabList = TabNames.getTabNames(getActivity());

        // İlk haliyle Benim Sicilim Sekmesi acilsin
        TabLayout.Tab tab0 = tabLayout.newTab();
        // The tab listener later matches tab text against this same TabNames list by index, so the
        // list's order decides which content each tab shows.
        tab0.setText(tabList.get(0));
        tabLayout.addTab(tab0, true);

        // Client'a ait api url bilgisini getir
        LoginDatabase loginDatabase = new LoginDatabase(getContext());
        // Must come before the task below starts, because its doInBackground reads apiSettings on
        // a worker thread.
        apiSettings = loginDatabase.getApiUrl();

        mySicilTask = new MySicilTask();
        mySicilTask.execute();

        // Geriye kalan tablari olustur
        for ( int i = 1; i < tabList.size(); i++){
            // Starts from index 1 because the first title was already added as the selected tab.
            TabLayout.Tab tabN = tabLayout.newTab();
            tabN.setText(tabList.get(i));
            tabLayout.addTab(tabN);
        }
    }

    /**
     * Returns the first position whose item name equals the given item's name, or -1 when none
     * does.
     */
    private int findTerminalPosition(Adapter adapter, LookupItem item){
        for(int i = 0; i < adapter.getCount(); i++){
            LookupItem candidate = (LookupItem)adapter.getItem(i);
            if (candidate.getName().equals(item.getName()))
                return i;
        }

        return -1;
    }

    /**
     * Builds the view, sets default modes, loads terminal groups synchronously and wires the tab,
     * filter and search listeners. setupTabs needs rootView, and the terminal-group load needs
     * apiSettings, which setupTabs fills; this fixes the order of the steps.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, null);

        GlobalVariable globalVariable=(GlobalVariable) getActivity().getApplication();

        // Recycler view olustur
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // One RecyclerView serves every tab; each show method and task result replaces its
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        searchLayout = rootView.findViewById(R.id.searchlayout);

        // Arama kutusu
        searchBox = rootView.findViewById(R.id.searchbox);
        // Expanding and de-iconifying make the search field show as an open text box immediately
        // instead of a search icon.
        searchBox.onActionViewExpanded();
        searchBox.setIconified(false);
        searchBox.setQueryHint(getString(R.string.txt_adarama));

        // Talepler için arama kutusu
        talepSearchBox = rootView.findViewById(R.id.searchTalep);
        talepSearchBox.setIconified(false);
        talepSearchBox.setQueryHint(getString(R.string.txt_taleparama));

        // Filtre butonları
        leftFilterButton = rootView.findViewById(R.id.leftfilter);
        rightFilterButton = rootView.findViewById(R.id.rightfilter);

        // Talepler seçenekleri
        talepLayout = rootView.findViewById(R.id.layoutTalep);

        // Terminal Grubu Listesi
        terminalSpinner = rootView.findViewById(R.id.terminalgrubu);

        // 0 - Adı arama
        // 1 - Sicil No arama
        // 2 - Firma arama
        // 3 - Bölüm arama
        // 4 - Durum arama
        //
        // -1 - İçerde kalanlar

        filterMode = 0;
        // Starts in name search; mySicilFiltered is given an empty list so it is non-null before
        // the first search.
        mySicilFiltered = new ArrayList<EmployeeInfo>();

        // Tablari olustur
        setupTabs();

        // Talepler sekmesi icin secenekler
        talepLayout.setVisibility(View.GONE);

        // Terminal Grubu Listesi

        terminalSpinner.setVisibility(View.GONE);
        // Besides GONE, the height is forced to 0; the left filter button later makes the spinner
        // visible again and sets a height of 60 when entering the inside-list mode.
        terminalSpinner.getLayoutParams().height = 0;

        terminalGroups = new ArrayList<>();
        // Parsed as an index just below, so it must stay a number at this point; "0" selects the
        // first loaded group.
        terminalGroupId = "0";

        // Terminal gruplari yuklenene kadar bekle
        AsyncTask<String, Object, List<LookupItem>> terminalTask = new TerminalGroupTask();
        try {
            // get() blocks the main thread until doInBackground returns, so terminalGroups is
            // filled before the adapter is built. onPostExecute is posted to the main thread and
            // runs after onCreateView returns, which is why updateTerminalSpinner can use
            // terminalAdapter even though it is assigned further down. Failures are only logged
            // and leave the list as it was.
            terminalTask.execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Wraps the list object that terminalGroups points to now; later reassignments of the
        // field are not seen by this adapter.
        terminalAdapter = new TitleArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, terminalGroups);

        if (terminalGroups.size() > 0) {
            // With terminalGroupId "0", Integer.parseInt gives index 0, so this looks up the first
            // group by name; for groups [A, B] findTerminalPosition returns 0.
            terminalSpinner.setSelection(findTerminalPosition(terminalAdapter, terminalGroups.get(Integer.parseInt(terminalGroupId))));

            // Only attached when at least one group exists. A selection stores the group's id,
            // reloads the inside list in any mode other than 0, and clears the search text.
            terminalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    LookupItem li = terminalAdapter.getItem(i);
                    terminalGroupId = li.getId();

                    if (filterMode != 0) {
                        // The reload uses the terminalGroupId stored just above, so the new
                        // group's people are fetched.
                        new InsideListTask().execute();
                    }

                    // When the box held text, clearing it makes SearchView report an empty query
                    // to its listener, which reloads the current list through filterInsidePeople.
                    searchBox.setQuery("", false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // Secilen sekmeye gore ilgili listeyi yukle
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SuppressLint("UseCompatLoadingForDrawables")
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab.getText().toString().equals(TabNames.getTabNames(getContext()).get(0))) {

                    tabIndex = 0;

                    searchBox.setQuery("", false);

                    // Restores the search bar: height WRAP_CONTENT and setLayoutParams to trigger
                    // a new layout, undoing the height of 0 that other tabs set.
                    searchLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ViewGroup.LayoutParams params = searchLayout.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    searchLayout.setLayoutParams(params);
                    searchLayout.setVisibility(View.VISIBLE);

                    // The personnel list is fetched again every time this tab is chosen, not taken
                    // from mySicilItems.
                    mySicilTask = new MySicilTask();
                    mySicilTask.execute();

                    searchBox.setQueryHint(getString(R.string.txt_adarama));
                    searchBox.clearFocus();

                    terminalSpinner.setVisibility(View.GONE);
                    // Height 0 as well as GONE, so the spinner leaves no gap even after the left
                    // filter button gave it a height.
                    terminalSpinner.getLayoutParams().height = 0;

                    talepLayout.setVisibility(View.GONE);
                }

                else if (tab.getText().toString().equals(TabNames.getTabNames(getContext()).get(1))) {

                    // The buttons are looked up and their listeners reattached on every selection
                    // of this tab; each new listener replaces the previous one.
                    Button btnTalepler = rootView.findViewById(R.id.btnTalepler);
                    Button btnTaleplerim = rootView.findViewById(R.id.btnTaleplerim);
                    Button btnBekziyaretci = rootView.findViewById(R.id.btnBekZiyaretci);

                    tabIndex = 1;
                    // Resetting to 0 keeps the search target in line with the first button, which
                    // is highlighted just below.
                    searchTab = 0;

                    // Taleplerim bölümü icin arama

                    talepSearchBox.setQuery("", false);

                    searchLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ViewGroup.LayoutParams params = searchLayout.getLayoutParams();
                    // The WRAP_CONTENT set two lines above is overwritten here, so the main search
                    // bar ends up collapsed to height 0 and this tab uses talepSearchBox instead.
                    params.height = 0;
                    searchLayout.setLayoutParams(params);
                    searchLayout.setVisibility(View.INVISIBLE);

                    btnTalepler.setBackground(getResources().getDrawable(R.drawable.my_custom_border_with_bg));
                    btnTaleplerim.setBackgroundColor(getResources().getColor(R.color.transparent));
                    btnBekziyaretci.setBackgroundColor(getResources().getColor(R.color.transparent));
                    btnTalepler.setTextColor(Color.WHITE);
                    btnTaleplerim.setTextColor(context.getResources().getColor(R.color.grey_dark));
                    btnBekziyaretci.setTextColor(context.getResources().getColor(R.color.grey_dark));

                    // Routes each text change to the filter for the sub-list that searchTab names;
                    // submitting the search does nothing extra.
                    talepSearchBox.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextChange(String newText) {

                            if (searchTab == 0) {

                                // For example, with searchTab 0 the text goes to filterTalepxItems
                                // and is matched against the summaries from the last TalepxTask.
                                filterTalepxItems(talepxItems, newText);
                            }

                            else if (searchTab == 1)
                            {
                                filterTalepItems(talepItems, newText);
                            }

                            else if (searchTab == 2)
                            {
                                filterVisitors(visitorItems, newText);
                            }

                            return false;
                        }

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }
                    });

                    // The summary list is the default content of this tab, matching searchTab 0.
                    talepxTask = new TalepxTask();
                    talepxTask.execute();

                    terminalSpinner.setVisibility(View.GONE);
                    terminalSpinner.getLayoutParams().height = 0;

                    // Shows the row with the three sub-list buttons and the request search box.
                    talepLayout.setVisibility(View.VISIBLE);

                    // Talepler yazisi

                    btnTalepler.setFocusable(true);
                    // Highlights this button, sets searchTab to 0 and reloads the summary list;
                    // the query is cleared after the task starts, so an empty-text reload from the
                    // search listener may follow.
                    btnTalepler.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchTab = 0;
                            btnTalepler.setBackground(getResources().getDrawable(R.drawable.my_custom_border_with_bg));
                            btnTaleplerim.setBackgroundColor(getResources().getColor(R.color.transparent));
                            btnBekziyaretci.setBackgroundColor(getResources().getColor(R.color.transparent));
                            btnTalepler.setTextColor(Color.WHITE);
                            btnTaleplerim.setTextColor(context.getResources().getColor(R.color.grey_dark));
                            btnBekziyaretci.setTextColor(context.getResources().getColor(R.color.grey_dark));

                            try {
                                talepxTask = new TalepxTask();
                                talepxTask.execute();
                                talepSearchBox.clearFocus();
                                talepSearchBox.setQuery("", false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Taleplerim yazisi

                    btnTaleplerim.setFocusable(true);
                    // Same pattern as the other buttons, delegated to selectMyRequests for
                    // searchTab 1.
                    btnTaleplerim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectMyRequests(btnTaleplerim, btnTalepler, btnBekziyaretci, v);
                        }
                    });

                    // Bekleyen Ziyaretciler yazisi

                    btnBekziyaretci.setFocusable(true);
                    // Highlights the visitor button, sets searchTab to 2 and reloads the visitor
                    // requests from the server.
                    btnBekziyaretci.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchTab = 2;
                            btnBekziyaretci.setBackground(getResources().getDrawable(R.drawable.my_custom_border_with_bg));
                            btnTalepler.setBackgroundColor(getResources().getColor(R.color.transparent));
                            btnTaleplerim.setBackgroundColor(getResources().getColor(R.color.transparent));
                            btnBekziyaretci.setTextColor(Color.WHITE);
                            btnTaleplerim.setTextColor(context.getResources().getColor(R.color.grey_dark));
                            btnTalepler.setTextColor(context.getResources().getColor(R.color.grey_dark));

                            try {
                                visitorTask = new VisitorTask();
                                visitorTask.execute();
                                talepSearchBox.clearFocus();
                                talepSearchBox.setQuery("", false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                else if (tab.getText().toString().equals(TabNames.getTabNames(getContext()).get(2))) {

                    // The attendance tabs differ only in the type code passed to GkTask, which
                    // becomes the tip parameter of its request.
                    tabIndex = 2;

                    searchBox.setQuery("", false);

                    searchLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ViewGroup.LayoutParams params = searchLayout.getLayoutParams();
                    params.height = 0;
                    searchLayout.setLayoutParams(params);
                    searchLayout.setVisibility(View.INVISIBLE);

                    gkTask = new GkTask();
                    // Passes "6" as the attendance type code.
                    gkTask.execute("6");

                    terminalSpinner.setVisibility(View.GONE);
                    terminalSpinner.getLayoutParams().height = 0;

                    talepLayout.setVisibility(View.GONE);
                }
                else if (tab.getText().toString().equals(TabNames.getTabNames(getContext()).get(3))) {

                    tabIndex = 3;

                    searchBox.setQuery("", false);

                    // Unlike the neighbouring tabs, only the visibility changes here; the bar
                    // keeps whatever height the previous tab left it with.
                    searchLayout.setVisibility(View.INVISIBLE);

                    gkTask = new GkTask();
                    // Passes "4" as the attendance type code.
                    gkTask.execute("4");

                    terminalSpinner.setVisibility(View.GONE);
                    terminalSpinner.getLayoutParams().height = 0;

                    talepLayout.setVisibility(View.GONE);
                }
                else if (tab.getText().toString().equals(TabNames.getTabNames(getContext()).get(4))) {

                    tabIndex = 4;

                    searchBox.setQuery("", false);

                    searchLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ViewGroup.LayoutParams params = searchLayout.getLayoutParams();
                    params.height = 0;
                    searchLayout.setLayoutParams(params);
                    searchLayout.setVisibility(View.INVISIBLE);

                    gkTask = new GkTask();
                    // Passes "5" as the attendance type code.
                    gkTask.execute("5");

                    terminalSpinner.setVisibility(View.GONE);
                    terminalSpinner.getLayoutParams().height = 0;

                    talepLayout.setVisibility(View.GONE);

                }
                else if (tab.getText().toString().equals(TabNames.getTabNames(getContext()).get(5))) {
                    tabIndex = 5;

                    searchBox.setQuery("", false);

                    searchLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ViewGroup.LayoutParams params = searchLayout.getLayoutParams();
                    params.height = 0;
                    searchLayout.setLayoutParams(params);
                    searchLayout.setVisibility(View.INVISIBLE);

                    // Tickets use their own task and dialog, and their URL is not built from
                    // apiSettings.
                    ticketTask = new TicketsTask();
                    ticketTask.execute();

                    terminalSpinner.setVisibility(View.GONE);
                    terminalSpinner.getLayoutParams().height = 0;

                    talepLayout.setVisibility(View.GONE);

                }

                // Focus is cleared from both boxes after any tab switch so neither keeps the
                // keyboard open.
                searchBox.clearFocus();
                talepSearchBox.clearFocus();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

        // Steps the search mode down to at least -1. Reaching -1 shows the terminal spinner and
        // loads the inside list; modes 0 to 3 only change the hint and collapse the spinner. At -1
        // a further click only clears the query. For example, from mode 1 one click gives name
        // search (0) and a second click gives the inside list (-1).
        leftFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing first means the next typed text is filtered under the new mode, not the
                // old one.
                searchBox.setQuery("", false);

                if (filterMode > -1) {
                    filterMode = filterMode - 1;


                    if (filterMode == -1) {
                        searchBox.setQueryHint(getString(R.string.txt_icerdekilerarama));
                        new InsideListTask().execute();

                        terminalSpinner.setVisibility(View.VISIBLE);
                        // Layout parameter heights are raw pixels, so this is 60 px rather than 60
                        // dp; the spinner is hidden again by setting height 0 on the way back up.
                        terminalSpinner.getLayoutParams().height = 60;
                    }

                    else if (filterMode == 0) {
                        searchBox.setQueryHint(getString(R.string.txt_adarama));
                        searchBox.clearFocus();

                        terminalSpinner.getLayoutParams().height = 0;
                    }

                    else if (filterMode == 1) {
                        searchBox.setQueryHint(getString(R.string.txt_sicilnoarama));

                        terminalSpinner.getLayoutParams().height = 0;
                    }

                    else if (filterMode == 2) {
                        searchBox.setQueryHint(getString(R.string.txt_firmaarama));

                        terminalSpinner.getLayoutParams().height = 0;
                    }

                    else if (filterMode == 3) {
                        searchBox.setQueryHint(getString(R.string.txt_bolumarama));

                        terminalSpinner.getLayoutParams().height = 0;
                    }

                    else if (filterMode == 4) {
                        searchBox.setQueryHint(getString(R.string.txt_durumarama));

                        terminalSpinner.getLayoutParams().height = 0;
                    }
                }

                searchBox.clearFocus();
            }
        });

        // Steps the search mode up to at most 4 and reloads the full personnel list each time,
        // which also takes the screen back from the inside list to the personnel list when leaving
        // mode -1.
        rightFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchBox.setQuery("", false);

                // At 4 (status search) the button only clears the query and focus.
                if (filterMode < 4) {

                    filterMode = filterMode + 1;
                    // Collapses the spinner, which is only used in mode -1 and is never visible
                    // once the mode is 0 or more.
                    terminalSpinner.getLayoutParams().height = 0;

                    mySicilTask = new MySicilTask();
                    mySicilTask.execute();

                    if (filterMode == 0)
                        searchBox.setQueryHint(getString(R.string.txt_adarama));

                    else if (filterMode == 1)
                        searchBox.setQueryHint(getString(R.string.txt_sicilnoarama));

                    else if (filterMode == 2)
                        searchBox.setQueryHint(getString(R.string.txt_firmaarama));

                    else if (filterMode == 3)
                        searchBox.setQueryHint(getString(R.string.txt_bolumarama));

                    else if (filterMode == 4)
                        searchBox.setQueryHint(getString(R.string.txt_durumarama));

                }

                searchBox.clearFocus();

            }
        });

        // Every change of the main search text runs filterInsidePeople, which itself chooses
        // between the inside list and the personnel list by filterMode.
        searchBox.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                filterInsidePeople(mySicilItems, newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });


        // Closes any soft keyboard opened by the expanded search box so the screen starts without
        // it.
        hideKeyboard();
        searchBox.clearFocus();

        return rootView;
    }

    /**
     * Does nothing when no view in the activity has focus, since there is then no window token to
     * close the keyboard for.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Highlights the own-requests button, sets searchTab to 1 and reloads the user's requests;
     * failures while starting the task are logged.
     */
    private void selectMyRequests(Button btnTaleplerim, Button btnTalepler, Button btnBekziyaretci, View v) {
        searchTab = 1;
        btnTaleplerim.setBackground(getResources().getDrawable(R.drawable.my_custom_border_with_bg));
        btnTalepler.setBackgroundColor(getResources().getColor(R.color.transparent));
        btnBekziyaretci.setBackgroundColor(getResources().getColor(R.color.transparent));
        btnTaleplerim.setTextColor(Color.WHITE);
        btnTalepler.setTextColor(context.getResources().getColor(R.color.grey_dark));
        btnBekziyaretci.setTextColor(context.getResources().getColor(R.color.grey_dark));
        try {
            talepTask = new TalepTask();
            talepTask.execute();
            talepSearchBox.clearFocus();
            talepSearchBox.setQuery("", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty text starts a fresh load and at once shows the cached list, which the task later
     * replaces. Otherwise it filters by the current mode: in mode -1, the inside people by full
     * name; in modes 0 to 4, the personnel list by name, registry number, company, department or
     * status.
     */
    private void filterInsidePeople(List<EmployeeInfo> items, String newText) {
        // New lists on every call, so a result never holds matches left over from earlier text.
        mySicilFiltered = new ArrayList<EmployeeInfo>();
        insideFilteredPeople = new ArrayList<EmployeeSwipe>();

        if (newText.length() == 0) {
            // filterMode is an Integer, so equals(-1) compares values; comparing two Integer
            // objects with == would only compare references.
            if (filterMode.equals(-1)) {
                new InsideListTask().execute();
                showInsideList(insidePeople);
            }
            else {
                new MySicilTask().execute();
                showSicilList(mySicilItems);
            }
        } else {
            if (filterMode.equals(-1)) {
                // verilen metine gore filtreyi aliyoruz
                for (int i = 0; i < insidePeople.size(); i++) {
                    // Full names are built as first + space + last, so "b c" matches a person with
                    // first name "Ab" and last name "Cd", because "ab cd" contains it.
                    String name = insidePeople.get(i).getFirstName() + " " + insidePeople.get(i).getLastName();
                    // Rows whose first name contains "topl" are left out of the filtered inside
                    // list even when their name matches.
                    if (name.toLowerCase().contains(newText.toLowerCase()) && !insidePeople.get(i).getFirstName().toLowerCase().contains("topl")) {
                        insideFilteredPeople.add(insidePeople.get(i));
                    }
                }

                // Filtrelenmis listyi recycler view'a basiyoruz
                showInsideList(insideFilteredPeople);
            }
            else{
                // verilen metine gore filtreyi aliyoruz
                for (int i = 0; i < items.size(); i++) {
                    if (filterMode.equals(0)) {
                        String name = items.get(i).getFirstName() + " " + items.get(i).getLastName();
                        if (name.toLowerCase().contains(newText.toLowerCase())) {
                            mySicilFiltered.add(items.get(i));
                        }
                    } else if (filterMode.equals(1)) {
                        // Registry numbers are matched case-sensitively and without lowercasing,
                        // unlike the other fields; "12" matches "A1234".
                        String sicilno = items.get(i).getRegistryNo();
                        if (sicilno.contains(newText)) {
                            mySicilFiltered.add(items.get(i));
                        }
                    } else if (filterMode.equals(2)) {
                        String firma = items.get(i).getCompany();
                        if (firma.toLowerCase().contains(newText.toLowerCase())) {
                            mySicilFiltered.add(items.get(i));
                        }
                    } else if (filterMode.equals(3)) {
                        String bolum = items.get(i).getDepartment();
                        if (bolum.toLowerCase().contains(newText.toLowerCase())) {
                            mySicilFiltered.add(items.get(i));
                        }
                    } else if (filterMode.equals(4)) {
                        String durum = items.get(i).getStatus();
                        if (durum.toLowerCase().contains(newText.toLowerCase())) {
                            mySicilFiltered.add(items.get(i));
                        }
                    }
                }
                // Filtrelenmis listyi recycler view'a basiyoruz
                showSicilList(mySicilFiltered);
            }
        }


    }

    /**
     * Matches visitors whose personnel name contains the text, or whose type equals the whole text
     * ignoring case; type "Izin" matches "izin" but not "izi". Empty text reloads from the server
     * and shows the cached list until the new one arrives.
     */
    private void filterVisitors(List<VisitorRequest> items, String newText) {
        visitorFiltered = new ArrayList<VisitorRequest>();

        if (newText.length() == 0) {
            new VisitorTask().execute();
            showVisitorList(visitorItems);
        } else {
            // verilen metine gore filtreyi aliyoruz
            for (int i = 0; i < visitorItems.size(); i++) {
                // Reads the visitorItems field rather than the items argument, so the filter
                // always works on the last loaded visitor list.
                if (visitorItems.get(i).getPersonnel().toLowerCase().contains(newText.toLowerCase()) || visitorItems.get(i).getType().toLowerCase().equals(newText.toLowerCase())) {
                    visitorFiltered.add(visitorItems.get(i));
                }
            }

            // Filtrelenmis listyi recycler view'a basiyoruz
            showVisitorList(visitorFiltered);
        }
    }

    /**
     * Same rules as filterVisitors applied to the user's own requests: personnel contains the
     * text, or type equals it exactly ignoring case.
     */
    private void filterTalepItems(List<TalepRequest> items, String newText) {
        talepFiltered = new ArrayList<TalepRequest>();

        if (newText.length() == 0) {
            new TalepTask().execute();
            showTalepList(talepItems);
        } else {
            // verilen metine gore filtreyi aliyoruz
            for (int i = 0; i < talepItems.size(); i++) {
                if (talepItems.get(i).getPersonnel().toLowerCase().contains(newText.toLowerCase()) || talepItems.get(i).getType().toLowerCase().equals(newText.toLowerCase())) {
                    talepFiltered.add(talepItems.get(i));
                }
            }

            // Filtrelenmis listyi recycler view'a basiyoruz
            showTalepList(talepFiltered);
        }
    }

    /**
     * Same rules applied to the request summaries shown while searchTab is 0.
     */
    private void filterTalepxItems(List<TalepSummary> items, String newText) {
        talepxFiltered = new ArrayList<TalepSummary>();

        if (newText.length() == 0) {
            new TalepxTask().execute();
            showTalepxList(talepxItems);
        } else {
            // verilen metine gore filtreyi aliyoruz
            for (int i = 0; i < talepxItems.size(); i++) {
                if (talepxItems.get(i).getPersonnel().toLowerCase().contains(newText.toLowerCase()) || talepxItems.get(i).getType().toLowerCase().equals(newText.toLowerCase())) {
                    talepxFiltered.add(talepxItems.get(i));
                }
            }

            // Filtrelenmis listyi recycler view'a basiyoruz
            showTalepxList(talepxFiltered);
        }
    }

    // Talep listesini recycler view'a basma
    private void showTalepList(List<TalepRequest> items) {

        // Drops any views left from the previous adapter before the new one is attached.
        recyclerView.removeAllViews();
        recyclerView.setVisibility(View.VISIBLE);

        TalepAdapter talepAdapter;

        // For an empty list the adapter gets a new blank record; otherwise it gets the last item
        // plus the whole list.
        if (items.size() == 0)
        {
            TalepRequest record = new TalepRequest();
            talepAdapter = new TalepAdapter(getActivity(), record, items);
        }
        else
        {
            TalepRequest record = items.get(items.size() - 1);
            talepAdapter = new TalepAdapter(getActivity(), record, items);
            // The action listener is only attached when there are items, so an empty list never
            // forwards actions; onTalepAction handles only "talepSil".
            talepAdapter.setActionListener((view, request, action) -> {
                onTalepAction(view, request, action);
            });
        }


        recyclerView.setAdapter(talepAdapter);
    }

    // Talep listesini recycler view'a basma
    private void showTalepxList(List<TalepSummary> items) {

        TalepAdapter2 talepAdapter;

        if (items.size() == 0)
        {
            TalepSummary record = new TalepSummary();
            talepAdapter = new TalepAdapter2(getActivity(), record, items);
        }
        else {
            // The adapter receives the last summary as its record and the full list; an empty list
            // gets a new blank summary.
            TalepSummary record = items.get(items.size() - 1);
            talepAdapter = new TalepAdapter2(getActivity(), record, items);
        }

        recyclerView.setAdapter(talepAdapter);

        // Talepx Listener
        talepAdapter.setListener(new TalepAdapter2.TalepClickListener() {
            @Override
            public void onItemAction(View view, TalepSummary request, String action) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                if (action.equals("onay")) {
                    builder.setTitle("Staff Portal")
                            .setMessage(getString(R.string.txt_kayitonay))
                            .setPositiveButton(R.string.txt_evet, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    LoginDatabase loginDatabase = new LoginDatabase(getContext());
                                    HashMap<String, String> loginData = loginDatabase.getLoginData();

                                    String kaynak = request.getType().toLowerCase();

                                    if (!kaynak.contains("fazla mesai")) {
                                        kaynak.contains("fazla mesai talebi");
                                    }

                                    // The inner parameters travel inside one Name value, with %3D
                                    // and %26 as the percent-encoded = and &. With type
                                    // "Ziyaretci" the kaynak part becomes ziyaretci, which
                                    // ActionTask later detects in the URL to reload visitors
                                    // instead of summaries.
                                    String url = apiSettings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + loginData.get("token") + "%26point%3Dtalep%26islemtipi%3Do%26kaynak%3D" + request.getType().toLowerCase() + "%26id%3D" + request.getId();

                                    // The token is masked by replacing its exact text in the URL,
                                    // so the logged line shows tokenid%3D*** instead.
                                    Log.e("PortalMobile", url.replace("tokenid%3D" + loginData.get("token"), "tokenid%3D***"));

                                    // Built without a callback, so after the request ActionTask
                                    // reloads either the visitor list or the summary list, based
                                    // on the URL.
                                    actionTask = new ActionTask();
                                    actionTask.execute(url, getString(R.string.txt_onay));
                                }
                            })
                            .setNegativeButton(getString(R.string.txt_hayir), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setIcon(R.drawable.ic_info)
                            .show();
                }
                else if (action.equals("red")) {
                    builder.setTitle("Staff Portal")
                            .setMessage(getString(R.string.txt_kayitred))
                            .setPositiveButton(getString(R.string.txt_evet), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    LoginDatabase loginDatabase = new LoginDatabase(getContext());
                                    HashMap<String, String> loginData = loginDatabase.getLoginData();

                                    // Same URL as approval except islemtipi c; the label passed to
                                    // ActionTask goes into its result message.
                                    String url = apiSettings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + loginData.get("token") + "%26point%3Dtalep%26islemtipi%3Dc%26kaynak%3D" + request.getType().toLowerCase() + "%26id%3D" + request.getId();

                                    Log.e("PortalMobile", url.replace("tokenid%3D" + loginData.get("token"), "tokenid%3D***"));

                                    actionTask = new ActionTask();
                                    actionTask.execute(url, getString(R.string.txt_red));
                                }
                            })
                            .setNegativeButton(getString(R.string.txt_hayir), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setIcon(R.drawable.ic_info)
                            .show();
                }
            }
        });
    }

    // Ziyaretciler listesini recycler view'a basma
    private void showVisitorList(List<VisitorRequest> items) {

        RequestAdapter requestAdapter;

        if (items.size() == 0)
        {
            VisitorRequest record = new VisitorRequest();
            requestAdapter = new RequestAdapter(getActivity(), record, items);
        }
        else
        {
            VisitorRequest record = items.get(items.size() - 1);
            requestAdapter = new RequestAdapter(getActivity(), record, items);
        }


        // The adapter gets the last visitor as its record, or a new blank request when the list is
        // empty.
        recyclerView.setAdapter(requestAdapter);

        // Same confirm-then-send flow as the summary list, with islemtipi o for approve and c for
        // reject; here the URL is not logged.
        requestAdapter.setListener(new RequestAdapter.RequestListener() {
            @Override
            public void onAction(View view, VisitorRequest request, String action) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                if (action.equals("onay")) {
                    builder.setTitle("Staff Portal")
                            .setMessage(getString(R.string.txt_kayitonay))
                            .setPositiveButton(R.string.txt_evet, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    LoginDatabase loginDatabase = new LoginDatabase(getContext());
                                    HashMap<String, String> loginData = loginDatabase.getLoginData();

                                    request.getType().toLowerCase();

                                    // Because kaynak is the visitor type in lowercase, a type of
                                    // "ziyaretci" makes ActionTask reload the visitor list
                                    // afterwards.
                                    String url = apiSettings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + loginData.get("token") + "%26point%3Dtalep%26islemtipi%3Do%26kaynak%3D" + request.getType().toLowerCase() + "%26id%3D" + request.getId();

                                    actionTask = new ActionTask();
                                    actionTask.execute(url, getString(R.string.txt_onay));
                                }
                            })
                            .setNegativeButton(getString(R.string.txt_hayir), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setIcon(R.drawable.ic_info)
                            .show();
                }
                else if (action.equals("red")) {
                    builder.setTitle("Staff Portal")
                            .setMessage(getString(R.string.txt_kayitred))
                            .setPositiveButton(getString(R.string.txt_evet), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    LoginDatabase loginDatabase = new LoginDatabase(getContext());
                                    HashMap<String, String> loginData = loginDatabase.getLoginData();

                                    String url = apiSettings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + loginData.get("token") + "%26point%3Dtalep%26islemtipi%3Dc%26kaynak%3D" + request.getType().toLowerCase() + "%26id%3D" + request.getId();

                                    actionTask = new ActionTask();
                                    actionTask.execute(url, getString(R.string.txt_red));
                                }
                            })
                            .setNegativeButton(getString(R.string.txt_hayir), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setIcon(R.drawable.ic_info)
                            .show();
                }
            }
        });
    }

    // Benim Sicilim listesini recycler view'a basma
    private void showSicilList(List<EmployeeInfo> items) {

        // An empty list hides the RecyclerView instead of showing a blank adapter; any tab that
        // later shows a list makes it visible again.
        if (items.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);

            // The adapter receives the last employee as its record plus the full, already sorted
            // list.
            PersonelAdapter personelAdapter = new PersonelAdapter(getActivity(), items.get(items.size() - 1), items);
            recyclerView.setAdapter(personelAdapter);

            // Personel detay

            personelAdapter.setClickListener(new PersonelAdapter.OnPersonelClickListener() {
                @Override
                public void onItemClick(View view, int position, EmployeeInfo personel) {
                    showPersonDialog(personel);
                }
            });

            // Personele ait islemler menu

            personelAdapter.setMenuListener(new PersonelAdapter.OnPersonelMenuListener() {
                @Override
                public void onMenuItemClick(View view, EmployeeInfo employee, int menuId) {
                    Intent intent = null;

                    String extraKey = null;
                    switch (menuId) {
                        case R.id.action_hes:
                            intent = new Intent(getActivity(), HESActivity.class);
                            extraKey = HESActivity.EXTRA_HES;
                            break;

                        case R.id.action_fmtalep:
                            intent = new Intent(getActivity(), ActivityMesaiTalep.class);
                            extraKey = ActivityMesaiTalep.EXTRA_PERSONNEL;
                            break;

                        case R.id.action_izintalep:
                            intent = new Intent(getActivity(), ActivityIzinTalep.class);
                            extraKey = ActivityIzinTalep.PERSONEL_EXTRA;
                            break;

                        case R.id.action_puantaj:
                            intent = new Intent(getActivity(), ActivityPuantaj.class);
                            extraKey = ActivityPuantaj.PUANTAJ_EXTRA;
                            break;

                        case R.id.action_vardiyatakvim:
                            intent = new Intent(getActivity(), ActivityVardiyaTakvimi.class);
                            extraKey = ActivityPuantaj.PUANTAJ_EXTRA;
                            break;

                        case R.id.action_bekziyaretci:

                            LoginDatabase loginDatabase = new LoginDatabase(getContext());
                            HashMap<String, String> loginData = loginDatabase.getLoginData();

                            // The pending-visitor screen opens only for the logged-in user's own
                            // record, matched by the stored xsicilid; any other record shows a
                            // toast and opens nothing.
                            if (employee.getId().equals(loginData.get("xsicilid"))) {
                                intent = new Intent(getActivity(), ActivityBekZiyaretci.class);
                                extraKey = ActivityBekZiyaretci.PERSONNEL_EXTRA_KEY;
                            }
                            else {
                                Toast.makeText(getContext(), getString(R.string.txt_bekziyaretcitalep), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;

                        default:
                            return;
                    }

                    // The whole EmployeeInfo is put into the intent, so it must be Serializable or
                    // Parcelable for this putExtra overload to compile.
                    intent.putExtra(extraKey, employee);
                    startActivity(intent);
                }
            });

        } else {
            recyclerView.setVisibility(View.GONE);
        }

    }

    // Personel detay penceresi
    private void showPersonDialog(EmployeeInfo personel) {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_people_detail);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // isim soyad
        ((TextView) dialog.findViewById(R.id.name)).setText(personel.getFirstName() + " " + personel.getLastName());
        ((TextView) dialog.findViewById(R.id.address)).setText(getString(R.string.txt_sicilno) + " : " + (personel.getRegistryNo().equals("null") ? "-" : personel.getRegistryNo()));

        ImageView image = dialog.findViewById(R.id.image);

        // fotograf
        String photo = personel.getPhoto().equals("null") ? photoPlaceholder : personel.getPhoto();
        // Base64 text is decoded to bytes; the same bytes are then decoded to a bitmap and read
        // for EXIF orientation.
        byte[] photoByte = Base64.decode(photo, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(photoByte, 0, photoByte.length);

        try {
            ByteArrayInputStream inputByte = new ByteArrayInputStream(photoByte);

            // Reads the orientation tag from the image bytes; when it is missing,
            // ORIENTATION_NORMAL is used and the matrix stays identity.
            ExifInterface exifInterface = new ExifInterface(inputByte);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            // Only 90, 180 and 270 degree tags rotate; mirrored orientations are left as they are.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // Any failure here, including a null bitmap when the bytes are not an image, is
            // swallowed and the unrotated bitmap is shown.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception ex) {
        }

        image.setImageBitmap(bitmap);

        // penceri kapatma ikonu
        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // mail gonder butonu
        dialog.findViewById(R.id.bt_send_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);

    }

    // PUANTAJ ACTION
    class GkTask extends AsyncTask<String, Object, List<AttendanceRecord>> {
        @Override
        protected List<AttendanceRecord> doInBackground(String... strings) {
            List<AttendanceRecord> cardList = new ArrayList<>();

            HttpClient httpClient = new HttpClient();

            LoginDatabase loginDatabase = new LoginDatabase(getContext());
            HashMap<String, String> loginData = loginDatabase.getLoginData();

            Date currentDate = new Date();

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String today = dateFormat.format(currentDate);
            String endDate = new SimpleDateFormat("dd-MM-yyyy").format(currentDate);

            // All filters except the date range and tip are fixed: names and registry number as
            // undefined, the numeric filters as 0 and the okod fields empty.
            String url = apiSettings.get("apiurl") + "/api/TA?Name=tokenid%3D" + loginData.get("token") + "%26islemtipi%3Dmobilgk%26tarih%3D" + today + "%26tarihbit%3D" + endDate + "%26ad%3Dundefined%26soyad%3Dundefined%26sicilno%3Dundefined%26firma%3D0%26bolum%3D0%26pozisyon%3D0%26gorev%3D0%26altfirma%3D0%26yaka%3D0%26okod1%3D%26okod2%3D%26okod3%3D%26okod4%3D%26okod5%3D%26okod6%3D%26tip%3D" + strings[0];

            try {
                String resp = httpClient.request(url, "GET");
                JSONArray array = new JSONArray(resp);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    cardList.add(new AttendanceRecord(o));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return cardList;
        }

        @Override
        protected void onPreExecute() {

            if (progressDialog != null) progressDialog.dismiss();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.txt_yukleniyor)); // Setting Message
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show(); // Display Progress Dialog
        }

        @Override
        protected void onPostExecute(List<AttendanceRecord> records) {
            super.onPostExecute(records);

            // The dismiss uses the shared field, so it closes whichever dialog was opened last,
            // which may belong to a later task.
            progressDialog.dismiss();

            // Non-empty results pass the last record as the adapter's record; an empty result gets
            // a blank record and an empty list so the previous tab's rows are cleared.
            if (records.size() > 0) {
                AttendanceAdapter adapter = new AttendanceAdapter(getActivity(), records.get(records.size() - 1), records);
                recyclerView.setAdapter(adapter);
            } else {
                ArrayList<AttendanceRecord> emptyRecords = new ArrayList<>();
                AttendanceRecord emptyRecord = new AttendanceRecord();
                AttendanceAdapter adapter = new AttendanceAdapter(getActivity(), emptyRecord, emptyRecords);
                recyclerView.setAdapter(adapter);
            }

        }
    }

    // HOME ACTION
    class MySicilTask extends AsyncTask<String, Object, List<EmployeeInfo>> {
        @Override
        protected List<EmployeeInfo> doInBackground(String... strings) {

            resultFlag = "1";

            List<EmployeeInfo> employees = new ArrayList<>();

            HttpClient httpClient = new HttpClient();

            LoginDatabase loginDatabase = new LoginDatabase(getContext());
            HashMap<String, String> loginData = loginDatabase.getLoginData();

            String url = apiSettings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + loginData.get("token") + "%26point%3Dmymobilsicil%26islemtipi%3Ds";

            try {
                String resp = httpClient.request(url, "GET");

                JSONArray array = new JSONArray(resp);

                // A one-element response may be a status row. If it has no "islemsonuc" key,
                // resultFlag stays "1" and the row is read as a person.
                if (array.length() == 1) {
                    JSONObject o = array.getJSONObject(0);
                    resultFlag = o.optString("islemsonuc", resultFlag);
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    employees.add(new EmployeeInfo(o));
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }

            // Written from the worker thread; the search filter on the main thread reads this
            // field.
            mySicilItems = employees;

            return employees;
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getString(R.string.txt_yukleniyor)); // Setting Message
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show(); // Display Progress Dialog

            } catch (Exception e) {
                // If the dialog cannot be shown, a short toast with the same loading text appears
                // instead.
                Toast.makeText(getContext(), getString(R.string.txt_yukleniyor), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(List<EmployeeInfo> employees) {
            super.onPostExecute(employees);

            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (employees.size() > 0) {
                // SicilComparator sorts by full name with String.compareTo, so the order is
                // case-sensitive: "Zed" comes before "ann".
                Collections.sort(employees, new SicilComparator());
            }

            // A one-row reply such as [{"islemsonuc":"0"}] sets resultFlag to "0", so the user is
            // sent to login instead of seeing that row as a person.
            if (resultFlag.equals("1")) {
                showSicilList(employees);
            }
            else {
                returnToLogin();
            }
        }
    }

    // TICKETS ACTION
    class TicketsTask extends AsyncTask<String, Object, List<TicketRecord>> {
        @Override
        protected List<TicketRecord> doInBackground(String... strings) {

            List<TicketRecord> ticketList = new ArrayList<>();

            HttpClient httpClient = new HttpClient();

            LoginDatabase loginDatabase = new LoginDatabase(getContext());
            HashMap<String, String> loginData = loginDatabase.getLoginData();

            String url = "https://api.staffportal.example/api/Dynamic?Name=tokenid%3DYOUR_TOKEN_ID%26point%3Dmobilticketsorgula%26islemtipi%3Ds%26customercode%3D" + loginData.get("customerName");

            try {
                String resp = httpClient.request(url, "GET");

                JSONArray array = new JSONArray(resp);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    ticketList.add(new TicketRecord(o));
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }

            return ticketList;
        }

        @Override
        protected void onPreExecute() {

            // The previous ticket dialog is not dismissed before this one replaces the reference.
            ticketProgressDialog = new ProgressDialog(context);
            ticketProgressDialog.setMessage(getString(R.string.txt_yukleniyor)); // Setting Message
            ticketProgressDialog.setIndeterminate(true);
            ticketProgressDialog.setCancelable(false);
            ticketProgressDialog.show(); // Display Progress Dialog

        }

        @Override
        protected void onPostExecute(List<TicketRecord> tickets) {
            super.onPostExecute(tickets);

            ticketProgressDialog.dismiss();

            if (tickets.size() > 0) {

                // TicketComparator parses ids with Integer.valueOf, so every id must be a decimal
                // integer string; otherwise sorting throws NumberFormatException.
                Collections.sort(tickets, new TicketComparator());

                TicketAdapter adapter = new TicketAdapter(getActivity(), tickets.get(tickets.size() - 1), tickets);
                recyclerView.setAdapter(adapter);
            } else {
                ArrayList<TicketRecord> emptyTickets = new ArrayList<>();
                TicketRecord emptyTicket = new TicketRecord();
                TicketAdapter adapter = new TicketAdapter(getActivity(), emptyTicket, emptyTickets);
                recyclerView.setAdapter(adapter);
            }

        }
    }


    // TALEPLER - ZIYARETCILER ACTION
    class VisitorTask extends AsyncTask<String, Object, List<VisitorRequest>> {
        @Override
        protected List<VisitorRequest> doInBackground(String... strings) {

            List<VisitorRequest> visitorList = new ArrayList<>();

            HttpClient httpClient = new HttpClient();

            LoginDatabase loginDatabase = new LoginDatabase(getContext());
            HashMap<String, String> loginData = loginDatabase.getLoginData();

            String url = apiSettings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + loginData.get("token") + "%26point%3Dtalep%26islemtipi%3Ds%26kaynak%3Dziyaretci%26id%3D" + loginData.get("xsicilid");

            try {
                String resp = httpClient.request(url, "GET");

                JSONArray array = new JSONArray(resp);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    visitorList.add(new VisitorRequest(o));
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }

            // Assigned even after a parse error, so a failed load replaces the cached list with
            // whatever was parsed, possibly nothing.
            visitorItems = visitorList;

            return visitorList;
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getString(R.string.txt_yukleniyor)); // Setting Message
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show(); // Display Progress Dialog
            } catch (Exception e) {
                Toast.makeText(getContext(), getString(R.string.txt_yukleniyor), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(List<VisitorRequest> result) {
            super.onPostExecute(result);
            try {
                // Checks isShowing before dismissing, so a dialog already closed by another task
                // is left alone.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            showVisitorList(result);

        }
    }

    // TALEPLER - TALEPX ACTION
    class TalepxTask extends AsyncTask<String, Object, List<TalepSummary>> {
        @Override
        protected List<TalepSummary> doInBackground(String... strings) {

            List<TalepSummary> summaryList = new ArrayList<>();

            HttpClient httpClient = new HttpClient();

            LoginDatabase loginDatabase = new LoginDatabase(getContext());
            HashMap<String, String> loginData = loginDatabase.getLoginData();

            String url = apiSettings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + loginData.get("token") + "%26point%3Dtalepx%26islemtipi%3Ds%26kaynak%3Dtum%26id%3D" + loginData.get("xsicilid");

            try {
                String resp = httpClient.request(url, "GET");

                JSONArray array = new JSONArray(resp);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    summaryList.add(new TalepSummary(o));
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }

            talepxItems = summaryList;

            return summaryList;
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getString(R.string.txt_yukleniyor)); // Setting Message
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show(); // Display Progress Dialog
            } catch (Exception e) {
                Toast.makeText(getContext(), getString(R.string.txt_yukleniyor), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(List<TalepSummary> result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            showTalepxList(result);

        }
    }

    // TALEPLER - TALEPLERIM ACTION
    class TalepTask extends AsyncTask<String, Object, List<TalepRequest>> {
        @Override
        protected List<TalepRequest> doInBackground(String... strings) {

            List<TalepRequest> talepList = new ArrayList<>();

            HttpClient httpClient = new HttpClient();

            LoginDatabase loginDatabase = new LoginDatabase(getContext());
            HashMap<String, String> loginData = loginDatabase.getLoginData();

            String url = apiSettings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + loginData.get("token") + "%26point%3Dtalep%26islemtipi%3Ds%26kaynak%3Dtum%26id%3D" + loginData.get("xsicilid");

            Log.e("Portal","URL: " + url.replace("tokenid%3D" + loginData.get("token"), "tokenid%3D***"));

            try {
                String resp = httpClient.request(url, "GET");

                Log.e("Portal","Gelen Json:" + resp);

                JSONArray array = new JSONArray(resp);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    talepList.add(new TalepRequest(o));
                }

            } catch (JSONException e) {

                Log.e("Portal","Gelen Json error: " + e.toString());
            }

            talepItems = talepList;

            return talepList;
        }

        @Override
        protected void onPreExecute() {

            try {
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getString(R.string.txt_yukleniyor)); // Setting Message
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show(); // Display Progress Dialog
            } catch (Exception e) {
                Toast.makeText(getContext(), getString(R.string.txt_yukleniyor), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(List<TalepRequest> result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }

            // The list is shown before the call to super, which only matters if a subclass adds
            // behaviour there.
            showTalepList(result);

            super.onPostExecute(result);
        }
    }

    /**
     * Loads the terminal group list into terminalGroups. onCreateView runs it with get(), so
     * doInBackground finishes before the adapter is built and onPostExecute refreshes the spinner
     * afterwards.
     */
    class TerminalGroupTask extends AsyncTask<String, Object, List<LookupItem>> {
        @Override
        protected List<LookupItem> doInBackground(String... strings) {

            LoginDatabase loginDatabase = new LoginDatabase(getContext());
            HashMap<String, String> loginData = loginDatabase.getLoginData();

            List<LookupItem> terminalList = new ArrayList<>();

            HttpClient httpClient = new HttpClient();

            String url = apiSettings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + loginData.get("token") + "%26point%3Dmobilterminalgroup%26islemtipi%3Ds";

            try {
                String s = httpClient.request(url, "GET");

                // A null response is skipped and leaves the list empty.
                if (s != null){

                    JSONArray jsonArray = new JSONArray(s);

                    if (jsonArray.length() == 1) {

                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        jsonObject.optString("islemsonuc");

                    }

                    for(int j = 0; j < jsonArray.length();j++ ){

                        JSONObject jObj = jsonArray.getJSONObject(j) ;

                        terminalList.add(new LookupItem(jObj));
                    }

                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            // Replaces the field even on failure, so an error leaves terminalGroups empty and
            // updateTerminalSpinner falls back to id "0".
            terminalGroups = terminalList;

            return terminalList;
        }

        protected void onPreExecute(){

        }

        protected void onPostExecute(List<LookupItem> obj) {
            super.onPostExecute(obj);

            updateTerminalSpinner();
        }
    }

    /**
     * Resets and reattaches the adapter so the spinner redraws its items, then stores the first
     * group's id. An empty list throws IndexOutOfBoundsException inside the try, and the id falls
     * back to "0".
     */
    private void updateTerminalSpinner() {
        terminalSpinner.setAdapter(null);
        terminalSpinner.setAdapter(terminalAdapter);
        terminalAdapter.notifyDataSetChanged();

        try{
            LookupItem li = terminalGroups.get(0);
            terminalGroupId = li.getId();
        }
        catch(Exception e){
            terminalGroupId = "0";
        }
    }

    // Talep Listesinden Gelen Aksiyonlar
    private void onTalepAction(View view, TalepRequest request, String action){
        if (action.equals("talepSil")){
            confirmDelete(request);
        }
    }

    /**
     * Loads the people currently inside for the selected terminal group, without a loading dialog,
     * and shows them when resultFlag is "1".
     */
    public class InsideListTask extends AsyncTask<String, Object, List<EmployeeSwipe>> {
        @Override
        protected List<EmployeeSwipe> doInBackground(String... strings) {

            // This task never sets any other value, so the list is shown unless a MySicilTask
            // running at the same time has changed the flag.
            resultFlag = "1";

            List<EmployeeSwipe> people = new ArrayList<>();

            HttpClient httpClient = new HttpClient();

            LoginDatabase loginDatabase = new LoginDatabase(getContext());
            HashMap<String, String> loginData = loginDatabase.getLoginData();

            String url = apiSettings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D" + loginData.get("token") + "%26point%3Dmobilicerdekiler%26islemtipi%3Ds%26terminalgrubu%3D" + terminalGroupId;

            try {
                String resp = httpClient.request(url, "GET");

                JSONArray array = new JSONArray(resp);

                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // A row that fails to parse is logged and skipped, so one bad row does not
                        // drop the rest of the list.
                        try {
                            JSONObject o = array.getJSONObject(i);
                            people.add(new EmployeeSwipe(o));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stored for the name filter used in mode -1.
            insidePeople = people;

            return people;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(List<EmployeeSwipe> people) {
            super.onPostExecute(people);

            if (resultFlag.equals("1")) {
                showInsideList(people);
            }
        }
    }

    // INSIDE COUNTS ACTION
    private void showInsideList(List<EmployeeSwipe> items) {

        // Uses TotalsAdapter with the last row as its record; an empty result hides the list.
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            TotalsAdapter adapter = new TotalsAdapter(getActivity(), items.get(items.size() - 1), items);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Cancels the shared dialog so it does not stay on screen while the fragment is paused; the
     * ticket dialog is not touched.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(progressDialog!= null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Opens the login screen and finishes the host activity so it is not kept on the back stack.
     */
    public void returnToLogin() {
        startActivity(new Intent(getContext(), ActivityLogin.class));
        getActivity().finish();
    }

    /**
     * Asks for confirmation, maps the request type to a kaynak value and sends a cancel (islemtipi
     * c) request. After ActionTask finishes, its callback reloads the user's own requests rather
     * than the default lists.
     */
    public void confirmDelete(TalepRequest request){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Staff Portal")
                .setMessage(getString(R.string.txt_kayitsil))
                .setPositiveButton(R.string.txt_evet, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LoginDatabase loginDatabase = new LoginDatabase(getContext());
                        HashMap<String, String> loginData = loginDatabase.getLoginData();

                        String kaynak = request.getType().toLowerCase();
                        String talepType = "";

                        // The type is lowercased first, so the mixed-case comparisons never match.
                        // "Fazla Mesai Talebi" becomes "fazla mesai talebi" and maps to fm; any
                        // type other than the fm and ziyaretci forms, including an empty one, maps
                        // to izin.
                        if (kaynak.equals("fazla mesai talebi") || kaynak.equals("fm") || kaynak.equals("fazla mesai") || kaynak.equals("Fazla Mesai"))
                            talepType = "fm";
                        else if (kaynak.equals("ziyaretci") || kaynak.equals("Ziyaretci"))
                            talepType = "ziyaretci";
                        else
                            talepType = "izin";

                        String url = apiSettings.get("apiurl") + "/api/Dynamic?Name=tokenid%3D"
                                + loginData.get("token") + "%26point%3Dtalep%26islemtipi%3Dc%26kaynak%3D"
                                + talepType + "%26id%3D" + request.getId();

                        Log.e("PortalMobile", url.replace("tokenid%3D" + loginData.get("token"), "tokenid%3D***"));

                        // Shows the cached talepItems at once and starts a reload that later
                        // replaces them. Because a callback is given, ActionTask skips its default
                        // reload and does not clear the search box.
                        actionTask = new ActionTask(() -> {
                            new TalepTask().execute();
                            showTalepList(talepItems);
                        });

                       // The reject label is passed as the action name, so the result message
                       // names that label.
                       actionTask.execute(url, getString(R.string.txt_red));
                    }
                })
                .setNegativeButton(getString(R.string.txt_hayir), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setIcon(R.drawable.ic_info)
                .show();
    }

    // ACTION
    class ActionTask extends AsyncTask<String, Object, Void> {

        /**
         * Set in doInBackground and read in onPostExecute: "ziyaretci" when the URL contains that
         * text anywhere, otherwise "talep".
         */
        String requestKind = "";
        /**
         * Optional step run after the request instead of the default reload; null when built with
         * the no-argument constructor.
         */
        final Runnable onFinished;

        ActionTask() {
            onFinished = null;
        }

        ActionTask(Runnable onFinished) {
            this.onFinished = onFinished;
        }

        @Override
        protected Void doInBackground(String... strings) {

            HttpClient httpClient = new HttpClient();
            actionResult = "0";
            Snackbar snackbar;

            String actionKind = strings[1];

            if (strings[0].contains("ziyaretci"))
            {
                requestKind = "ziyaretci";
            }
            else
            {
                requestKind = "talep";
            }

            try {

                String resp = httpClient.request(strings[0], "GET");

                JSONArray array = new JSONArray(resp);

                // Only the first row is read. An empty array, an unparseable body or a missing
                // "islemsonuc" key throws JSONException, which is logged, and no message is shown.
                JSONObject o = array.getJSONObject(0);

                if (o.getString("islemsonuc") != null) {

                    actionResult = o.getString("islemsonuc");

                    // "1" gives the success message built from the label; any other value gives
                    // the failure text.
                    if (actionResult.equals("1")) {
                        //  Success !!!
                        snackbar = Snackbar.make(rootView, getString(R.string.txt_basarili) + " " + actionKind + " " + getString(R.string.txt_yapildi), Snackbar.LENGTH_LONG);
                    }
                    else
                    {
                        //  Fail
                        snackbar = Snackbar.make(rootView, actionKind + " işlemi yapılamadı", Snackbar.LENGTH_LONG);
                    }
                }
                else {
                    //  Fail
                    snackbar = Snackbar.make(rootView, actionKind + " işlemi yapılamadı", Snackbar.LENGTH_LONG);
                }

                snackbar.show();

            } catch (JSONException e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) progressDialog.dismiss();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.txt_yukleniyor)); // Setting Message
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show(); // Display Progress Dialog
        }

        @Override
        protected void onPostExecute(Void result) {


            // Closes whichever dialog the shared field holds, then either runs the callback and
            // returns, or reloads the list that matches requestKind.
            progressDialog.dismiss();
            if (onFinished != null) {
                onFinished.run();
                return;
            }

            if (requestKind.equals("ziyaretci")) {
                visitorTask = new VisitorTask();
                visitorTask.execute();
            }
            else {
                talepxTask = new TalepxTask();
                talepxTask.execute();
            }

            // Clearing the query can trigger the request search listener with empty text, which
            // starts another reload of the current sub-list.
            talepSearchBox.clearFocus();
            talepSearchBox.setQuery("", false);
        }
    }

    /**
     * Orders employees by "first last" using case-sensitive String.compareTo.
     */
    public class SicilComparator implements Comparator<EmployeeInfo> {

        @Override
        public int compare(EmployeeInfo o1, EmployeeInfo o2) {

            String o1Name = o1.getFirstName() + " " + o1.getLastName();
            String o2Name = o2.getFirstName() + " " + o2.getLastName();

            return o1Name.compareTo(o2Name);
        }
    }

    /**
     * Orders tickets by id as integers, highest first; ids 2 and 10 give 10 then 2, where a string
     * comparison would put "2" after "10".
     */
    public class TicketComparator implements Comparator<TicketRecord> {

        @Override
        public int compare(TicketRecord o1, TicketRecord o2) {
            return Integer.valueOf(o2.getId()).compareTo(Integer.valueOf(o1.getId()));
        }
    }
}
