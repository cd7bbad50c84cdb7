/*
 * Runs the main playback screen. It fetches an M3U playlist with Volley, parses it into streams,
 * fills the channel list and category list, and plays the chosen stream through Player. Every
 * channel change goes through SelectListChannel, which checks the parental-control set in shared
 * preferences and then refreshes the channel bar from the guide held in mEpg. The guide loads in a
 * chain started after the playlist arrives: LoadEpg reads the programmes airing now from SQLite,
 * GetEpg downloads a fresh guide through the Retrofit API, and SaveEpg writes that guide back to
 * the table. The current channel is not held in a field but looked up from the "lastStream"
 * preference. Remote keys, taps and flings toggle the list panel and step through channels.
 */
package com.jalvidex.sevenm3u;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.annimon.stream.Collectors;
import com.annimon.stream.IntStream;
import com.annimon.stream.OptionalInt;
import com.jalvidex.sevenm3u.Adapter.CategoriesListAdapter;
import com.jalvidex.sevenm3u.Adapter.EpgChannelBarAdapter;
import com.jalvidex.sevenm3u.Adapter.ListChannelsAdapter;
import com.jalvidex.sevenm3u.Adapter.MenuListAdapter;
import com.jalvidex.sevenm3u.Api.ApiManager;
import com.jalvidex.sevenm3u.Api.IApi;
import com.jalvidex.sevenm3u.Models.Epg.Programme;
import com.jalvidex.sevenm3u.Models.Stream;
import com.jalvidex.sevenm3u.Models.UserData;
import com.jalvidex.sevenm3u.Ui.Panel.PanelControl;
import com.jalvidex.sevenm3u.Utlities.Database;
import com.jalvidex.sevenm3u.Utlities.M3UParser;
import com.jalvidex.sevenm3u.Utlities.Player;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Timer;

import retrofit2.Call;

/**
 * Also acts as the GestureDetector listener. The detector built in onCreate receives every touch
 * that reaches onTouchEvent and calls back onFling, which opens or closes the channel list.
 */
public class MainActivity extends AppCompatActivity implements GestureDetector.OnGestureListener{
    //region Properties
    private static final String TAG = "MainActivity";
    /**
     * Read only on touch-up, where it decides whether a tap shows the channel bar. It is set false
     * while the storage-permission dialog is pending or the permission has been denied, and true
     * again once it is granted.
     */
    private boolean mGestureEnable = true;
    private PanelControl mPanelControl;
    private AlertDialog.Builder mAlertDialogBuilder;
    private Activity mActivity;
    private Player mPlayer;

    /**
     * Holds the list currently shown, which may be all channels, one category or the favourites.
     * Channel numbers, positions and the up/down stepping are all relative to this list, not to
     * mStreams.
     */
    protected ListChannelsAdapter mListChAdapter;
    ListView mListView;
    ListView mListCategories;
    CategoriesListAdapter mCategoriesListAdapter;
    private LinearLayout mPanel;
    private LinearLayout mChannelBar;
    private TextView mDatePanel;
    private TextView mLoadStatus;
    private TextView mNotification;
    private ProgressBar mProgressBar;
    private TextView mChannelIndicator;
    private LinearLayout mChannelIndicatorLayout;
    private TextView mChannelBarName;
    private ImageView mChannelBarLogo;
    private RecyclerView mChannelBarEpgList;
    private TextView mChannelBarEpgStart;
    private TextView mChannelBarEpgStop;
    private ProgressBar mChannelBarEpgProgress;
    LinearLayout mSideMenu;
    RelativeLayout mListLayout;
    private TextView mChannelNumber;
    private ListView mSideMenuList;
    private ImageView mChannelBarParentalDisplay;
    private MenuListAdapter mMenuListAdapter;
    private SharedPreferences mSharedPreferences;
    private IApi mApi;
    /**
     * Replaced as a whole rather than edited in place. LoadEpg sets it on the main thread and the
     * GetEpg callback sets it when a download succeeds. It stays null until one of them completes,
     * and ChannelBar copes with that.
     */
    public ArrayList<Programme> mEpg;
    /**
     * The full parsed playlist. It stays null until the Volley response arrives and is used to
     * restore the unfiltered list.
     */
    ArrayList<Stream> mStreams;
    public UserData mUser;
    private boolean AlreadyCallGetEpg = false;
    /**
     * Collects the digits typed on the remote until the 4 s timer in delayChannelIndicator fires.
     * The timer then reads it as a 1-based channel number and clears it.
     */
    private String mChannelIndicatorTxt = "";
    private boolean mCategoryOpen = false;
    private Database mDatabase;

    /**
     * Distinct group names in the order they first appear in the playlist, filled by ListLoader.
     * ListCategories keeps polling until this list has at least one entry.
     */
    private ArrayList<String> mCategories = new ArrayList<String>();

    /**
     * Kept so that each new digit can cancel the pending jump and restart the countdown. It is
     * nulled after it runs.
     */
    private Runnable mRunnableChannelIndicator = null;

    private Handler mHandlerChannelIndicator = new Handler();
    private boolean mChannelBarVisible = false;

    /**
     * A new Handler is created on each call to ChannelBar(true). mRunnableChannelBar is non-null
     * only while a hide is pending, and ChannelBar cancels it before doing anything else.
     */
    private Handler mHandlerChannelBar = null;
    private Runnable mRunnableChannelBar = null;
    private ProgressDialog pDialog;
    private Timer t;

    /**
     * Fling limits in pixels and pixels per second, as GestureDetector reports them. A swipe
     * drifting more than 200 px vertically is ignored; a horizontal one needs more than 50 px of
     * travel and more than 200 px/s.
     */
    private static final int SWIPE_MAX_OFF_PATH = 200;
    private static final int SWIPE_MIN_DISTANCE = 50;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector mGestureDetector;
    //endregion

    private boolean mChannelListOpened;

    /**
     * The views must be looked up before PanelControl and ListLoader use them. ListLoader only
     * enqueues the request, and Volley delivers the response on the main thread, so it cannot
     * arrive before onCreate has finished setting the adapter and listeners below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Pega visualização da aplicação
        setContentView(R.layout.activity_main);
        mActivity = this;

        //Inicializa o reprodutor
        mPlayer = new Player(this);

        //Define o conjunto de chamadas a api
        mApi = ApiManager.getInstance();

        //Pega as preferências do usuário
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        mDatabase = new Database(this);

        mAlertDialogBuilder = new AlertDialog.Builder(this);

        //Pega a lista de canais
        mListChAdapter = new ListChannelsAdapter(this, new ArrayList<Stream>());

        mListView = findViewById(R.id.list_channel);
        mPanel = findViewById(R.id.panel);
        mDatePanel = findViewById(R.id.panel_date);
        mProgressBar = findViewById(R.id.progress);
        mLoadStatus = findViewById(R.id.loadStatus);
        mChannelIndicator = findViewById(R.id.channel_indicator);
        mChannelIndicatorLayout = findViewById(R.id.channel_indicator_layout);
        mChannelBarName = findViewById(R.id.channel_bar_name);
        mChannelBarLogo = findViewById(R.id.channel_bar_logo);
        mChannelBarEpgList = findViewById(R.id.channel_bar_epg_list);
        mChannelBar = findViewById(R.id.channel_bar);
        mChannelBarEpgStart = findViewById(R.id.channel_bar_now_start);
        mChannelBarEpgStop = findViewById(R.id.channel_bar_now_stop);
        mChannelBarEpgProgress = findViewById(R.id.channel_bar_now_progress);
        mListCategories = findViewById(R.id.list_categories);
        mSideMenu = findViewById(R.id.side_menu);
        mListLayout = findViewById(R.id.list_channel_layout);
        mChannelNumber = findViewById(R.id.ch_number);
        mSideMenuList = findViewById(R.id.side_menu_list);
        mChannelBarParentalDisplay = findViewById(R.id.channel_bar_parental_display);
        mNotification = findViewById(R.id.notification);

        //Controlador do menu
        mPanelControl = new PanelControl(this, mListView, mListCategories, mSideMenu, mListLayout);

        ListLoader();

        // The labels also act as action keys. The click handler switches on the title text of the
        // clicked row, so renaming a label here means changing the matching case string too.
        ArrayList<String> menuItens = new ArrayList<String>();
        menuItens.add("Todos os canais");
        menuItens.add("Categorias");
        menuItens.add("Bloquear canal");
        menuItens.add("Configurações");

        ArrayList<Drawable> menuIcons = new ArrayList<Drawable>();
        menuIcons.add(getResources().getDrawable(R.drawable.ic_home_black_24dp));
        menuIcons.add(getResources().getDrawable(R.drawable.ic_apps_black_24dp));
        menuIcons.add(getResources().getDrawable(R.drawable.ic_https_black_24dp));
        menuIcons.add(getResources().getDrawable(R.drawable.ic_settings_black_24dp));

        mMenuListAdapter = new MenuListAdapter(this, menuItens, menuIcons);
        mSideMenuList.setAdapter(mMenuListAdapter);
        mSideMenuList.setDividerHeight(0);
        mSideMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is fetched as a child view and its title is read back to pick the
                // action. A null child makes the click do nothing.
                View v = mSideMenuList.getChildAt(position);
                if(v != null) {
                    TextView textView = v.findViewById(R.id.title);
                    String title = textView.getText().toString();
                    switch (title){
                        case "Todos os canais":
                            // Restores the unfiltered playlist in the list without changing the
                            // panel's open state.
                            mListChAdapter.setData(mStreams);
                            break;
                        case "Categorias":
                            //Sinaliza que a lista está sendo exibida e carrega a lista de categorias
                            setChannelListOpened(true);
                            ListCategories();

                            mCategoryOpen = true;

                            mListCategories.setVisibility(View.VISIBLE);
                            mListCategories.requestFocus();
                            mSideMenu.setVisibility(View.GONE);

                            //Ajusta o tamanho
                            mListLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.3f));
                            break;
                        case "Bloquear canal":
                            mPanelControl.blockChannel(mListChAdapter);
                            break;
                        case "Renovar plano":
                            String url = "http://store.example/renovar";
                            Intent browseRenew = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browseRenew);
                            break;
                        case "Configurações":
                            mPanelControl.menuSettings();
                            break;
                    }
                }
            }
        });

        // Immersive fullscreen: the status and navigation bars stay hidden and the layout draws
        // under them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Keeps the display from sleeping while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // May show a modal, non-cancelable dialog and turn off tap-to-show for the channel bar
        // until the permission result comes back.
        RequestPermission();

        //Panel Date
        AdjustDatePanel();
        mPlayer.Create();

        // Tapping the panel toggles the channel list, which also resets the layout when it closes.
        mPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setChannelListOpened(!isChannelListOpened());
            }
        });

        mListView.setAdapter(mListChAdapter);
        mListView.setItemsCanFocus(true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter's current data, so it may be a filtered entry.
                // Play is started by URL through the parental check.
                Stream stream = (Stream) mListView.getItemAtPosition(position);
                SelectListChannel(stream.getUrl());
                setChannelListOpened(false);
            }
        });

        mGestureDetector = new GestureDetector(this, this);

        // Steps to the next channel and wraps around. With 5 channels and the current one at index
        // 4, position 5 is out of range and becomes 0. A current channel not in the list (-1) also
        // starts at 0.
        ImageView ch_up = findViewById(R.id.ch_up);
        ch_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListChAdapter.getData().size() > 0) {
                    int channelPosition = getChannelPosition(mSharedPreferences.getString("lastStream", ""));
                    int position = channelPosition + 1;
                    if (channelPosition == -1 || position >= mListChAdapter.getData().size())
                        position = 0;
                    SelectListChannel(mListChAdapter.getData().get(position).getUrl());
                }

            }
        });
        // Steps back one. Any result of 0 or less becomes 0: from index 3 it goes to 2, from index
        // 0 the value -1 becomes 0, and a current channel not in the list gives -2, which also
        // becomes 0.
        ImageView ch_down = findViewById(R.id.ch_down);
        ch_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListChAdapter.getData().size() > 0) {
                    int position = getChannelPosition(mSharedPreferences.getString("lastStream", "")) - 1;
                    if (position <= 0 || mListChAdapter.getData().size() <= 1)
                        position = 0;
                    SelectListChannel(mListChAdapter.getData().get(position).getUrl());
                }
            }
        });
    }

    /**
     * Remote control handling. Digits build a channel number, Enter shows the channel bar, up and
     * down change channel while the list is closed, left opens the categories and right opens the
     * list.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                // Switches to the full playlist so that a typed number maps to a playlist
                // position. For example, typing 1 then 2 selects index 11.
                mListChAdapter.setData(mStreams);
                mChannelIndicatorTxt += String.valueOf(event.getNumber());
                mChannelIndicatorLayout.setVisibility(View.VISIBLE);
                mChannelIndicator.setText(mChannelIndicatorTxt);
                delayChannelIndicator();
                // Returns the superclass result rather than true, so the key is not marked
                // consumed here.
                return super.onKeyUp(keyCode, event);
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Only shows the bar when the list is closed, but the key counts as consumed
                // either way.
                if (!isChannelListOpened())
                    ChannelBar(true);
                return true;
            // Next channel, with the same wrap rule as the on-screen up arrow. With the list open
            // this case falls through to break, so the key reaches the list's own navigation
            // through super.
            case KeyEvent.KEYCODE_DPAD_UP://CH+
                if (!isChannelListOpened()) {
                    if (mListChAdapter.getData().size() > 0) {
                        int channelPosition = getChannelPosition(mSharedPreferences.getString("lastStream", ""));
                        int position = channelPosition + 1;
                        if (channelPosition == -1 || position >= mListChAdapter.getData().size())
                            position = 0;
                        SelectListChannel(mListChAdapter.getData().get(position).getUrl());

                        return true;
                    } else return super.onKeyUp(keyCode, event);
                }
            break;
            // Previous channel, wrapping to the end. With 5 channels, index 0 gives -1 and becomes
            // 4; a channel not in the list gives -2 and also becomes 4; a single channel stays at
            // 0. With the list open, super handles the key but true is returned regardless.
            case KeyEvent.KEYCODE_DPAD_DOWN: //CH-
                if (!isChannelListOpened()) {
                    if (mListChAdapter.getData() != null && mListChAdapter.getData().size() > 0) {
                        int channelPosition = getChannelPosition(mSharedPreferences.getString("lastStream", ""));
                        int position = channelPosition - 1;
                        if (position < 0)
                            position = mListChAdapter.getData().size() > 1 ? mListChAdapter.getData().size() - 1 : 0;
                        SelectListChannel(mListChAdapter.getData().get(position).getUrl());
                    }
                }
                else
                    super.onKeyUp(keyCode, event);
                return true;
                // Does the same as the "Categorias" menu entry: opens the list, shows and focuses
                // the categories, hides the side menu and widens the list area.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!isChannelListOpened()) {
                        setChannelListOpened(true);
                        ListCategories();

                        mCategoryOpen = true;

                        mListCategories.setVisibility(View.VISIBLE);
                        mListCategories.requestFocus();
                        mSideMenu.setVisibility(View.GONE);
                        mListLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.3f));

                    }
                    return true;
                // Opens the list when it is closed and consumes the key even when it is already
                // open.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!isChannelListOpened())
                        setChannelListOpened(true);
                    return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    //Awaits for a delay disabling the channel indicator on the player screen
    private void delayChannelIndicator() {
        if (mRunnableChannelIndicator != null)
            mHandlerChannelIndicator.removeCallbacks(mRunnableChannelIndicator);
        mRunnableChannelIndicator = new Runnable() {
            @Override
            public void run() {
                try {
                    int position = Integer.parseInt(mChannelIndicatorTxt) - 1;

                    if (position >= 0 && mListChAdapter.getData() != null && position < mListChAdapter.getData().size())
                        SelectListChannel(mListChAdapter.getData().get(position).getUrl());
                    else
                        Toast.makeText(MainActivity.this, "Canal inválido", Toast.LENGTH_LONG).show();
                } catch (NumberFormatException e) {
                    Toast.makeText(MainActivity.this, "Canal inválido", Toast.LENGTH_LONG).show();
                }
                // The list is closed whether the jump worked or not, then the indicator text and
                // state are cleared for the next entry.
                if (isChannelListOpened())
                    setChannelListOpened(false);
                mChannelIndicatorLayout.setVisibility(View.GONE);
                mChannelIndicator.setText("");
                mChannelIndicatorTxt = "";
                mRunnableChannelIndicator = null;
            }
        };

        mHandlerChannelIndicator.postDelayed(mRunnableChannelIndicator, 4000);
    }

    //Formata o painel de data e hora e adiciona no painel esquerdo do player
    private void AdjustDatePanel() {
        Locale ptBr = new Locale("pt", "BR");
        SimpleDateFormat format = new SimpleDateFormat("EEE dd/MM", ptBr);
        mDatePanel.setText(format.format(new Date()));
    }

    public boolean isChannelListOpened() {
        return mChannelListOpened;
    }

    /**
     * Opening only shows the panel and focuses the channel list. Closing also restores the side
     * menu, hides the categories and resets the list width to 0.25, so a close always returns the
     * default layout. The field is written last.
     */
    public void setChannelListOpened(boolean channelListOpened) {
        if (channelListOpened) {
            mListView.requestFocus();
            mPanel.setVisibility(View.VISIBLE);
        }
        else {
            mPanel.setVisibility(View.GONE);
            mSideMenu.setVisibility(View.VISIBLE);
            mListCategories.setVisibility(View.GONE);
            //Ajusta o tamanho
            mListLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f));
        }

        mChannelListOpened = channelListOpened;
    }

    /**Carrega seleciona um stream e inicia a exibição do canal
     * Trata o comportamento de canal bloqueado por controle parental**/
    public void SelectListChannel(final String ch) {
        // An empty default set means no channel is blocked.
        Set<String> parentalControl = mSharedPreferences.getStringSet("parentalControl", new HashSet<String>());

        //Verifica se a seleção foi bloqueada por controle parental
        if(com.annimon.stream.Stream.of(parentalControl).anyMatch(s -> s.equalsIgnoreCase(ch))){
            //Caso tenha bloqueio de controle parental um ALERTDIALOG é solicitado e a senha pedida
            final EditText input = new EditText(this);
            // Masks the typed password.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new AlertDialog.Builder(this)
                    .setTitle("Canal Bloqueado")
                    .setMessage("Digite a senha para assistir este canal.")
                    .setView(input)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //Compara a senha respondida com a armazenada
                            if(input.getText().toString().equals(mSharedPreferences.getString("parentalControlPassword",
                                    "989898"))){
                                //Se tiver sucesso inicia o reprodutor de mídias e mostra barra do canal.
                                mListView.setSelection(getChannelPosition(ch));
                                mPlayer.ChangeStream(ch);
                                ChannelBar(true);
                            }
                            else {
                                //Em caso de senha inválida é mostrada uma mensagem
                                new AlertDialog.Builder(MainActivity.this)
                                        .setTitle("Senha inválida")
                                        .setMessage("A senha digitada não corresponde a senha configurada. Tente novamente.")
                                        .setPositiveButton("Ok", null)
                                        .show();
                            }
                        }
                    })
                    .setNegativeButton("Cancelar", null)
                    .show();
        }
        else {
            //Caso não exista restrição de controle parental inicia o reprodutor de mídias normalmente
            mListView.setSelection(getChannelPosition(ch));
            mPlayer.ChangeStream(ch);
            ChannelBar(true);
        }
    }

    //Retorna a posição do canal na lista ou -1 se não for encontrado
    public int getChannelPosition(final String channel) {
        if (mListChAdapter.getData() != null) {
            OptionalInt indexId = IntStream.range(0, mListChAdapter.getData().size())
                    .filter(i -> channel.equalsIgnoreCase(mListChAdapter.getData().get(i).getUrl()))
                    .findFirst();
            return indexId.isPresent() ? indexId.getAsInt() : -1;
        }
        else return -1;
    }

    //Exibe informações de canais e eventos
    public void ChannelBar(boolean showBar){
        if(mRunnableChannelBar != null)
            mHandlerChannelBar.removeCallbacks(mRunnableChannelBar);
        if(showBar){
            mChannelBar.setVisibility(View.VISIBLE);
            mChannelBarVisible = true;
        }

        // The guide's start and stop strings are parsed with this pattern. An entry that fails to
        // parse is logged and dropped from the upcoming list, or shown as an empty string.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss Z");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        String chUrl = mSharedPreferences.getString("lastStream", null);
        Programme now;
        int chPos = getChannelPosition(chUrl);

        // The bar's content is only filled when the current URL is in the shown list. The channel
        // number is 1-based within that list: index 4 displays "5".
        if(chUrl != null && chPos >= 0) {
            Stream ch = mListChAdapter.getData().get(chPos);

            mChannelNumber.setText(String.format("%d", chPos + 1));
            mChannelBarParentalDisplay.setVisibility(mSharedPreferences.getStringSet("parentalControl",
                    new HashSet<String>()).contains(ch.getUrl()) ? View.VISIBLE : View.INVISIBLE);

            // Builds the upcoming row from this channel's programmes that end after now, in mEpg
            // order. Now is formatted and re-parsed, which truncates it to whole seconds. Each
            // entry reads like "20:00  title - subtitle", and the subtitle part is omitted when it
            // is empty.
            final ArrayList<String> list = (mEpg != null) ?
                    com.annimon.stream.Stream.of(mEpg)
                            .filter(e -> {
                                try {
                                    return e.channel.equalsIgnoreCase(ch.getId()) && dateFormat.parse(e.stop).after(dateFormat.parse(dateFormat.format(new Date())));
                                } catch (ParseException ex) {
                                    ex.printStackTrace();
                                }
                                return false;
                            })
                            .map(e -> {
                                try {
                                    return String.format("%s  %s %s"
                                            , timeFormat.format(dateFormat.parse(e.start))
                                            , e.title
                                            , e.subtitle != null && e.subtitle.length() > 0 ? " - " + e.subtitle : "");
                                } catch (ParseException ex) {
                                    ex.printStackTrace();
                                }
                                return "";
                            }).collect(Collectors.toCollection(ArrayList::new))
                    : new ArrayList<>();

            try {
                // The first of this channel's programmes that has not yet ended is taken as the
                // one on air. If there is none, findFirst().get() throws NoSuchElementException.
                // Locking on a null mEpg throws NullPointerException. Both cases leave an empty
                // Programme.
                synchronized (mEpg) {
                    now = com.annimon.stream.Stream.of(mEpg)
                            .filter(e -> {
                                try {
                                    return e.channel.equalsIgnoreCase(ch.getId()) && dateFormat.parse(e.stop).after(dateFormat.parse(dateFormat.format(new Date())));
                                } catch (ParseException ex) {
                                    ex.printStackTrace();
                                }
                                return false;
                            }).findFirst().get();
                }
            } catch (NoSuchElementException | NullPointerException e) {
                now = new Programme();
            }

            // A new adapter and horizontal layout manager are attached on every call.
            EpgChannelBarAdapter epgAdapter = new EpgChannelBarAdapter(list, this);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mChannelBarEpgList.setLayoutManager(horizontalLayoutManager);
            mChannelBarEpgList.setAdapter(epgAdapter);

            mChannelBarName.setText(ch.getTitle());

            // The start and stop labels and the progress bar show only when the current programme
            // has times. The adapter's calculatePercentage fills the bar from those two instants.
            if(now != null && now.stop != null && now.start != "") {
                try {
                    mChannelBarEpgStart.setVisibility(View.VISIBLE);
                    mChannelBarEpgStop.setVisibility(View.VISIBLE);
                    mChannelBarEpgProgress.setVisibility(View.VISIBLE);

                    mChannelBarEpgStart.setText(timeFormat.format(dateFormat.parse(now.start)));
                    mChannelBarEpgStop.setText(timeFormat.format(dateFormat.parse(now.stop)));
                    mListChAdapter.calculatePercentage(dateFormat.parse(now.start), dateFormat.parse(now.stop), mChannelBarEpgProgress);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            else{
                mChannelBarEpgStart.setVisibility(View.GONE);
                mChannelBarEpgStop.setVisibility(View.GONE);
                mChannelBarEpgProgress.setVisibility(View.GONE);
            }
            if(ch.getLogo() != null && !ch.getLogo().isEmpty()){
                // Picasso is told to skip both reading and writing its memory cache, so the logo
                // is loaded again each time. Channels without a logo get the generic TV icon.
                Picasso.with(this)
                        .load(ch.getLogo())
                        .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                        .into(mChannelBarLogo);
            }
            else
                mChannelBarLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_tv));
        }

        // Schedules the bar to hide after 10 s. The runnable clears the pending-hide marker so the
        // next call knows there is nothing to cancel.
        if(showBar){
            mHandlerChannelBar = new Handler();
            mRunnableChannelBar = new Runnable() {
                @Override
                public void run() {
                    mChannelBar.setVisibility(View.GONE);
                    mChannelBarVisible = false;
                    mRunnableChannelBar = null;
                }
            };
            mHandlerChannelBar.postDelayed(mRunnableChannelBar, 10000);
        }
    }

    //Mostra lista de categorias dos canais
    private void ListCategories(){
        if(mCategoriesListAdapter == null) {
            mCategoriesListAdapter = new CategoriesListAdapter(this, mCategories);
            mListCategories.setAdapter(mCategoriesListAdapter);
        }
        else
            mCategoriesListAdapter.setData(mCategories);

        //Check for categories load
        if(mCategories.size() <= 0)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ListCategories();
                }
            }, 1000);

        //Selecionar categoria e mostrar lista de canais
        mListCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Oculta lista de categorias
                mCategoryOpen = false;
                mListCategories.setVisibility(View.GONE);
                final String categorySelected = String.valueOf(parent.getItemAtPosition(position));

                if(categorySelected.equals("Todos canais")) {
                    //Caso a categoria selecionada for "Todos Canais"
                    mListChAdapter.setData(mStreams);
                } else if(categorySelected.equals("Favoritos")) {
                    //Caso a categoria selecionada for "Favoritos"
                    Set<String> favList = mSharedPreferences.getStringSet("favList", new HashSet<String>());

                    // favList holds stream URLs. Each one maps to the first playlist stream with
                    // the same URL, and URLs not in the playlist are dropped. The result follows
                    // the iteration order of the stored set, not the playlist order.
                    ArrayList<Stream> favoriteStreams = com.annimon.stream.Stream.of(favList)
                            .map(o -> {
                                for (Stream stream : mStreams) {
                                    if (o.equals(stream.getUrl())) {
                                        return stream;
                                    }
                                }
                                return null;
                            }).filter(o -> o != null)
                            .collect(Collectors.toCollection(ArrayList::new));

                    mListChAdapter.setData(favoriteStreams);
                } else {
                    //Caso a categoria selecionada for uma das diversas categorias relacionadas aos canais
                    final ArrayList<Stream> categoryStreams = new ArrayList<>();
                    // Keeps the streams whose group equals the chosen name exactly, in playlist
                    // order.
                    com.annimon.stream.Stream.of(mStreams)
                            .forEach(stream -> {
                                if (stream.getGroup().equals(categorySelected))
                                    categoryStreams.add(stream);
                            });
                    mListChAdapter.setData(categoryStreams);
                }

                //Exibe SideMenu e restaura o tamanho da lista de canais
                mSideMenu.setVisibility(View.VISIBLE);
                mListLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f));

                //Procura o último canal assistido na lista filtrada
                if(getChannelPosition(mSharedPreferences.getString("lastStream","")) == -1 && mListChAdapter.getData().size() > 0) {
                    mPlayer.ChangeStream(mListChAdapter.getData().get(0).getUrl());
                    Toast.makeText(MainActivity.this, "Canal não encontrado", Toast.LENGTH_LONG).show();
                } else
                    mListView.setSelection(getChannelPosition(mSharedPreferences.getString("lastStream", "")));
                mListView.requestFocus();
                // setChannelListOpened(true) leaves the side menu and width alone, which is why
                // they are restored just above.
                setChannelListOpened(true);
            }
        });
    }

    //Request for permission of write external storage on device
    private void RequestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mGestureEnable = false;
                mAlertDialogBuilder.setTitle(R.string.alert_permission_dowload_title)
                        .setMessage(R.string.alert_permission_dowload_message)
                        .setPositiveButton(R.string.alert_permission_dowload_positive_button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        8654);
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    //Handler for response of permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 8654: {
                // An empty result array (an interrupted request) counts as a denial. A denial shows
                // the dialog again and repeats the request while the system can still ask; after
                // "don't ask again" it would be denied at once, so the dialog is not shown again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A grant turns tap-to-show for the channel bar back on.
                    mGestureEnable = true;
                } else {
                    mGestureEnable = false;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        mAlertDialogBuilder.setTitle(R.string.alert_permission_dowload_title)
                                .setMessage(R.string.alert_permission_dowload_message)
                                .setPositiveButton(R.string.alert_permission_dowload_positive_button, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                8654);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                }
                return;
            }
        }
    }

    //Handler for back button pressing
    private boolean alreadyBackPressed = false;

    /**
     * The first press toggles the list and opens a 1 s window. A second press inside that window
     * shows the exit dialog and toggles the list again. Example: a press at 0 s opens the list; a
     * press at 0.5 s asks to exit and closes the list. super.onBackPressed is never called, so
     * Back alone does not finish the activity.
     */
    @Override
    public void onBackPressed() { //Handle exit button when player is in fullscreen mode
        if(alreadyBackPressed) { //Check if button clicked one time, if it was clicked twice
            //Dialog prompting confirmation
            new AlertDialog.Builder(this)
                    .setTitle("Sair do Seven Player")
                    .setMessage("Você deseja sair do Seven Player?")
                    .setPositiveButton("Sair", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            // commit writes synchronously, so the flag is stored before the
                            // process is killed on the next line.
                            editor.putBoolean("closeApp", true);
                            editor.commit();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                        }})
                    .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // "Não" clears the flag at once; the 1 s timer would clear it as well.
                            alreadyBackPressed = false; //Reset to back the main state
                        }})
                    .show();
        }

        // The flag is set after the check above, so a first press only arms the exit window.
        alreadyBackPressed = true;

        setChannelListOpened(!isChannelListOpened()); //Toggle list state (open or closed))

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //Handle reset of state (alreadyBackPressed = false) after the user clicked one time
                alreadyBackPressed = false;
            }
        }, 1000);
    }

    //onStop, onStart, onResume, onPause and onDestroy are handling the CanPlay method of Player class
    @Override
    protected void onStop(){
        super.onStop();
        Log.v(TAG, "onStop()...");
        mPlayer.CanPlay(false);
    }

    @Override
    protected void onStart(){
        super.onStart();
        Log.v(TAG, "onStart()...");
    }

    @Override
    protected void onResume(){
        super.onResume();
        Log.v(TAG, "onResume()...");
        mPlayer.CanPlay(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause()...");
        mPlayer.CanPlay(false);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        Log.v(TAG, "onDestroy()...");
        mPlayer.Release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.mGestureDetector.onTouchEvent(event);

        // Be sure to call the superclass implementation
        int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "Action was DOWN");
                return true;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "Action was MOVE");
                return true;
            case MotionEvent.ACTION_UP:
                // A finished touch shows the channel bar only while the list is closed and the
                // permission flow has left gestures enabled.
                if (!isChannelListOpened() && mGestureEnable) {
                    ChannelBar(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "Action was CANCEL");
                return true;
            case MotionEvent.ACTION_OUTSIDE:
                Log.d(TAG, "Movement occurred outside bounds " +
                        "of current screen element");
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Rejects flings that drift more than 200 px vertically. Right-to-left closes the list and
     * left-to-right opens it. Example: a start x of 400, an end x of 300, a vertical drift of 30
     * and a velocityX of -900 is a right-to-left swipe, so the list closes. Any exception is
     * logged and the fling ignored; false is always returned.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if (isChannelListOpened())
                    setChannelListOpened(false);
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if(!isChannelListOpened())
                    setChannelListOpened(true);
            }
        } catch (Exception e) {
            Log.e("Home", "Error on gestures");
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    //Saves EPG to database
    class SaveEpg extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            mLoadStatus.setVisibility(View.VISIBLE);
            mLoadStatus.setText("Salvando programação...");
        }

        @Override
        protected String doInBackground(String... args) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();
            try {

                db.beginTransaction();
                // The where clause "1" matches every row, which empties the table.
                db.delete("epg", "1", null);
                // A one-element array serves as a mutable counter, because the lambda can only
                // capture effectively final locals.
                final int[] i = {0};
                com.annimon.stream.Stream.of(mEpg)
                        .forEach(p -> {
                            ContentValues values = new ContentValues();
                            values.put("start", p.start);
                            values.put("stop", p.stop);
                            values.put("channel", p.channel);
                            values.put("title", p.title);
                            values.put("subtitle", p.subtitle);
                            values.put("description", p.description);
                            values.put("date", p.date);
                            values.put("episodeNum", p.episodeNum);
                            values.put("startPlain", p.startPlain);
                            values.put("stopPlain", p.stopPlain);
                            i[0]++;
                            // Reports "n of total" for each row; onProgressUpdate shows both
                            // numbers in the status text.
                            publishProgress(String.valueOf(i[0]), String.valueOf(mEpg.size()));
                            db.insert("epg", null, values);
                        });
                if (db != null && db.inTransaction())
                    db.setTransactionSuccessful();
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if (db != null && db.inTransaction())
                    db.endTransaction();
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            mLoadStatus.setVisibility(View.VISIBLE);
            mLoadStatus.setText(String.format("Salvando programação... %s de %s", progress[0], progress[1]));
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, "Saved EPG in database.");
            mLoadStatus.setVisibility(View.INVISIBLE);
        }
    }

    //Process EPG on background to update one by one to the main thread
    class LoadEpg extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            mLoadStatus.setVisibility(View.VISIBLE);
            mLoadStatus.setText("Verificando guia de programação...");
        }

        @Override
        protected String doInBackground(String... params) {
            SimpleDateFormat dateFormatToDatabase = new SimpleDateFormat("yyyyMMddHHmmssZ");

            SQLiteDatabase db =  mDatabase.getWritableDatabase();
            try {
                // Keeps the rows whose startPlain and stopPlain, cast to integers, bracket the
                // current time formatted with dateFormatToDatabase. Both bounds are inclusive.
                Cursor cursor = db.rawQuery("SELECT * FROM epg WHERE CAST(startPlain AS int) <= " + dateFormatToDatabase.format(new Date()) + " AND CAST(stopPlain AS int) >= " + dateFormatToDatabase.format(new Date()), null);

                if(cursor!= null) {
                    cursor.moveToFirst();
                    final ArrayList<Programme> epg = new ArrayList<Programme>();
                    while (cursor.isAfterLast() == false) {
                        epg.add(new Programme(cursor.getString(cursor.getColumnIndex("start"))
                                ,cursor.getString(cursor.getColumnIndex("stop"))
                                ,cursor.getString(cursor.getColumnIndex("channel"))
                                ,cursor.getString(cursor.getColumnIndex("title"))
                                ,cursor.getString(cursor.getColumnIndex("subtitle"))
                                ,cursor.getString(cursor.getColumnIndex("description"))
                                ,cursor.getString(cursor.getColumnIndex("date"))
                                ,cursor.getString(cursor.getColumnIndex("episodeNum"))
                                ,cursor.getString(cursor.getColumnIndex("startPlain"))
                                ,cursor.getString(cursor.getColumnIndex("stopPlain"))));
                        // Progress reports the channel id of each loaded row, which
                        // onProgressUpdate shows in the status text.
                        publishProgress(cursor.getString(cursor.getColumnIndex("channel")));
                        cursor.moveToNext();
                    }
                    cursor.close();
                    // AsyncTask instances are created and started from the main thread, so the
                    // refresh and the follow-up download are posted there. The guide is handed to
                    // mEpg there too, once complete, as the main thread reads mEpg.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEpg = epg;
                            mListChAdapter.refresh();
                            //Download the current EPG from the internet
                            new GetEpg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                    Log.d(TAG, "EPG loaded");
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new GetEpg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUser.epg);
                        }
                    });
                }
            } catch (SQLException e) {
                // An SQLException is only logged. Neither runnable is posted in that case, so no
                // download starts from here.
                Log.d(TAG, e.getMessage());
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            mLoadStatus.setText(String.format("Carregando programação do canal %s...", progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            mLoadStatus.setVisibility(View.INVISIBLE);

        }
    }

    //Downloads the EPG from the configured url
    class GetEpg extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            mLoadStatus.setVisibility(View.VISIBLE);
            mLoadStatus.setText(String.format("%s programação de canais...", mEpg != null && mEpg.size() > 0 ? "Atualizando" : "Baixando"));
        }

        @Override
        protected String doInBackground(String... args) {
            final URI urlEpg;
            try {
                String url = mSharedPreferences.getString("epgUrl", null);
                URL epgUrl = new URL(url);
                // Rebuilding the URL through URI's multi-argument constructor percent-encodes
                // characters that are illegal in a URI, and toASCIIString also encodes non-ASCII
                // characters. For example, a path segment "guide files" becomes "guide%20files".
                urlEpg = new URI(epgUrl.getProtocol(), epgUrl.getUserInfo(), epgUrl.getHost(), epgUrl.getPort(),
                        epgUrl.getPath(), epgUrl.getQuery(), epgUrl.getRef());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "";
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return "";
            }

            // enqueue is asynchronous, so doInBackground returns at once and onPostExecute runs
            // before any response. On a successful response the new guide replaces mEpg, the list
            // refreshes and SaveEpg stores it. On failure or an unsuccessful response, only a log
            // entry is written and the status text stays as onPreExecute set it.
            mApi.getEpg("epg", urlEpg.toASCIIString()).enqueue(new retrofit2.Callback<ArrayList<Programme>>() {
                @Override
                public void onResponse(Call<ArrayList<Programme>> call, retrofit2.Response<ArrayList<Programme>> response) {
                    if (response.isSuccessful()) {
                        mEpg = response.body();
                        mLoadStatus.setVisibility(View.INVISIBLE);

                        //Salva novo EPG no banco de dados
                        new SaveEpg().execute();
                        // updating listview
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mListChAdapter.refresh();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Programme>> call, Throwable t) {
                    Log.d(TAG, t.getMessage());
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Starts a guide refresh on AsyncTask's default serial executor, unlike the thread-pool starts
     * from LoadEpg.
     */
    public void getEpg() {
        new GetEpg().execute();
    }

    /**
     * Reads the playlist URL from the "playlistUrl" preference. With no URL stored, nothing is
     * requested and the spinner and "Baixando canais..." stay visible. The Volley response is
     * parsed and handled on the main thread.
     */
    public void ListLoader(){
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadStatus.setVisibility(View.VISIBLE);
        mLoadStatus.setText("Baixando canais...");
        String url = mSharedPreferences.getString("playlistUrl",null);
        if(url != null){
            StringRequest m3uFileRequest = new StringRequest(Request.Method.GET,
                    url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            mStreams = new M3UParser().parse(response);
                            String currentStreamUrl = mSharedPreferences.getString("lastStream", "");
                            // When lastStream holds the default read on the line above, the first
                            // parsed stream plays. Otherwise the stored URL goes through
                            // SelectListChannel, which applies the parental check and shows the
                            // bar.
                            if(currentStreamUrl == "" && mStreams != null && mStreams.size() > 0){
                                mPlayer.ChangeStream(mStreams.get(0).getUrl());
                            }
                            else
                                SelectListChannel(currentStreamUrl);
                            // Collects each distinct group name once, in order of first
                            // appearance, for the category list.
                            if(mStreams != null) {
                                for (Stream s : mStreams) {
                                    if (!mCategories.contains(s.getGroup()))
                                        mCategories.add(s.getGroup());
                                }
                            }
                            mListChAdapter.setData(mStreams);
                            mLoadStatus.setVisibility(View.INVISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                            // Opens the list, fills the categories and starts the guide chain:
                            // LoadEpg, then GetEpg, then SaveEpg.
                            setChannelListOpened(true);
                            ListCategories();
                            new LoadEpg().execute();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed playlist download is only logged; the spinner and status
                            // text stay as they were set above.
                            Log.d(TAG, "Error in volley: " + error.getMessage());
                        }
                    }

            );
            // A new Volley queue is created on each call, bound to this activity.
            RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
            requestQueue.add(m3uFileRequest);
        }
    }
}
