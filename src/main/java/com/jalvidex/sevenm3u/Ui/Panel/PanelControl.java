/*
 * Drives the control-panel actions of the main screen: blocking and unblocking channels behind a
 * password, a settings menu for the block password and the playlist and EPG URLs, and leaving to
 * provisioning. All state lives in the default SharedPreferences, under the keys lastStream,
 * parentalControl (a set of blocked stream URLs), parentalControlPassword, playlistUrl, epgUrl and
 * code. Each action opens AlertDialogs whose button listeners do the real work later. They write
 * preferences with apply and then call back into MainActivity to refresh lists or reload data, so
 * the context given to the constructor must be a MainActivity.
 */
package com.jalvidex.sevenm3u.Ui.Panel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidex.sevenm3u.Adapter.ListChannelsAdapter;
import com.jalvidex.sevenm3u.MainActivity;
import com.jalvidex.sevenm3u.Models.Stream;
import com.jalvidex.sevenm3u.ProvisioningActivity;
import com.jalvidex.sevenm3u.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Gerencia os itens do painel de controle
 */
public class PanelControl {

    /**
     * Cast to MainActivity in almost every method, and also used to build every dialog and to
     * start ProvisioningActivity.
     */
    private Context mContext;
    /**
     * Channel list whose selected row picks the channel in blockChannel.
     */
    private ListView mListView;
    private ListView mListCategories;
    private RelativeLayout mListLayout;
    private LinearLayout mSideMenu;
    private boolean mCategoryOpen = false;

    /**
     * Default preferences for the context, shared by every action here. Values are read when a
     * dialog button fires, so they are current at click time.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Keeps only the context and the channel list view, and fetches the preferences object once
     * here.
     */
    public PanelControl(Context context, ListView listView, ListView categoryListView, LinearLayout sideMenuLayout, RelativeLayout channelsListLayout) {

        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        mListView = listView;
    }

    /**
     * Bloqueia ou desbloqueia o canal selecionado
     */
    public void blockChannel(final ListChannelsAdapter listChannelsAdapter){
        // MainActivity finds the position of the last played stream from the URL stored under
        // lastStream. That position is used when the list has no selected row.
        int lastPosition = ((MainActivity)mContext).getChannelPosition(mSharedPreferences.getString("lastStream", ""));
        int position = mListView.getSelectedItemPosition();
        // getSelectedItemPosition is negative when no row is selected, and the last played stream
        // then stands in. For example, with no selection and a lastStream that is not in the list,
        // the result is -1 and the method returns without opening a dialog.
        if(position < 0){
            position = lastPosition;
            if(position == -1) return; // Se nenhum stream for encontrado
        }

        final Stream ch = (Stream)listChannelsAdapter.getItem(position);
        // The stored set is copied because the set returned by getStringSet must not be modified,
        // so the copy is changed and written back whole. Blocks are keyed by stream URL, so
        // entries that share a URL are blocked together.
        final Set<String> blocks = new HashSet<String>(mSharedPreferences.getStringSet("parentalControl", new HashSet<String>()));
        // An unblocked channel needs only a confirmation, while a blocked one asks for the block
        // password before it is removed.
        if(!blocks.contains(ch.getUrl())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle("Bloquear canal")
                    .setMessage(String.format("Deseja realmente bloquear o canal %s?", ch.getTitle()))
                    .setPositiveButton("Bloquear", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after the user confirms, and uses the ch and blocks
                            // captured when the dialog opened.
                            blocks.add(ch.getUrl()); // Adiciona pra lista de bloqueados
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putStringSet("parentalControl", blocks);
                            editor.apply();

                            // Refreshing the adapter makes the list show the new block state right
                            // away.
                            listChannelsAdapter.refresh();
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                    .setTitle("Canal bloqueado")
                                    .setMessage("O canal foi bloqueado com sucesso!")
                                    .setPositiveButton("Ok", null);
                            builder.show();
                        }
                    })
                    .setNegativeButton("Cancelar", null);
            builder.show();
        } else {
            final EditText input = new EditText(mContext);
            // The password input type masks the typed characters.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle("Desbloquear canal")
                    .setMessage("Caso realmente queira desbloquear o canal, digite a senha:")
                    .setView(input)
                    .setPositiveButton("Desbloquear", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String password = input.getText().toString();
                            // Compares against the stored password, or against a built-in default
                            // when none was ever saved. A wrong entry leaves the block set
                            // untouched and only shows an error dialog.
                            if(password.equals(mSharedPreferences.getString("parentalControlPassword", "989898"))){
                                blocks.remove(ch.getUrl()); // Remove da lista de bloqueados
                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                editor.putStringSet("parentalControl", blocks);
                                editor.apply();

                                listChannelsAdapter.refresh();
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                        .setTitle("Canal desbloqueado")
                                        .setMessage("O canal foi desbloqueado.")
                                        .setPositiveButton("Ok", null);
                                builder.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                        .setTitle("Senha errada")
                                        .setMessage("A senha não confere com a configurada")
                                        .setPositiveButton("Ok", null);
                                builder.show();
                            }
                        }
                    })
                    .setNegativeButton("Cancelar", null);
            builder.show();
        }
    }

    /**
     * Shows a dialog with three text rows. Tapping a row opens the matching editor on top, and
     * this dialog stays open until Concluído is pressed.
     */
    public void menuSettings(){
        ArrayList<String> items = new ArrayList<>();
        items.add("Alterar senha de bloqueio de canais");
        items.add("Alterar Playlist");
        items.add("Alterar EPG (XMLTV)");

        ArrayAdapter adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, items);

        LayoutInflater inflater = ((MainActivity)mContext).getLayoutInflater();
        // Inflated without a parent because the view is handed to the dialog through setView.
        View view = inflater.inflate(R.layout.configuration_dialog, null);

        ListView menuList = view.findViewById(R.id.list);
        menuList.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomDialog)
                .setTitle("Configurações")
                .setView(view)
                .setPositiveButton("Concluído", null);
        builder.show();

        // The row index follows the order the items were added: 0 is the password, 1 the playlist
        // URL and 2 the EPG URL. Adding or reordering items means changing both this listener and
        // the list above.
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(i == 0){
                    resetParentalPassword();
                } else if(i == 1){
                    editPlaylistUrl();
                } else if(i == 2){
                    editEpgUrl();
                }
            }
        });
    }

    /**
     * Sai para a tela de provisionamento
     */
    public void exitToProvisioning(){
        // Apaga o code do Login e a playlist, senão a tela de provisionamento volta direto à
        // principal
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("code");
        editor.remove("playlistUrl");
        editor.apply();

        Intent intent = new Intent(mContext, ProvisioningActivity.class);
        // CLEAR_TASK, used together with NEW_TASK, empties the current task so the back button
        // cannot return to the main screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Exibe um dialog pro usuário digitar a senha de bloqueio de conteúdo para alterá-la
     */
    private void resetParentalPassword(){

        // The three fields are read only when Alterar is pressed, so their text is taken at click
        // time.
        LayoutInflater inflater = ((MainActivity)mContext).getLayoutInflater();
        View view = inflater.inflate(R.layout.reset_parental_password_dialog, null);
        final TextView currentPassword = view.findViewById(R.id.currentPassword);
        final TextView newPassword = view.findViewById(R.id.newPassword);
        final TextView confirmPassword = view.findViewById(R.id.confirmNewPassword);

        // The current password is checked first, then the new password against its confirmation.
        // Each failure shows its own dialog and saves nothing, and with no saved password the
        // built-in default counts as the current one.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomDialog)
            .setTitle("Alterar senha de bloqueio de canais")
            .setMessage("Para alterar, entre a senha autal e a nova.")
            .setView(view)
            .setPositiveButton("Alterar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Valida senha atual
                    if(currentPassword.getText().toString().equals(mSharedPreferences.getString("parentalControlPassword", "989898"))){
                        // Valida a confirmação
                        if(newPassword.getText().toString().equals(confirmPassword.getText().toString())){
                            // Salva a nova senha de bloqueio
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            // Saves the new text as typed. An empty new password with an empty
                            // confirmation passes the check and is stored.
                            editor.putString("parentalControlPassword", newPassword.getText().toString());
                            editor.apply();

                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                    .setTitle("Senha alterada")
                                    .setMessage("A senha de bloqueio de canais foi alterada com sucesso!")
                                    .setPositiveButton("Ok", null);
                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                    .setTitle("Confirmação não confere")
                                    .setMessage("A confirmação da nova senha não é igual.")
                                    .setPositiveButton("Ok", null);
                            builder.show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                .setTitle("A senha atual está incorreta")
                                .setMessage("Verifique se a senha atual está correta.")
                                .setPositiveButton("Ok", null);
                        builder.show();
                    }
                }
            })
            .setNegativeButton("Cancelar", null);
        builder.show();
    }

    /**
     * Exibe um dialog para o usuário alterar a URL da playlist
     */
    private void editPlaylistUrl(){
        LayoutInflater inflater = ((MainActivity)mContext).getLayoutInflater();
        View view = inflater.inflate(R.layout.edit_url_dialog, null);
        TextView lbl = view.findViewById(R.id.lbl);
        lbl.setText("Url da playlist M3U:");

        final EditText url = view.findViewById(R.id.urlEditText);
        // Prefilled with the saved playlist URL, or left empty when none is stored.
        url.setText(mSharedPreferences.getString("playlistUrl", ""));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomDialog)
                .setTitle("Alterar Playlist")
                .setMessage("Para alterar a playlist atual, insira a URL do arquivo M3U.")
                .setView(view)
                .setPositiveButton("Alterar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is stored without any check, and MainActivity.ListLoader is
                        // called after the write. apply has already updated the in-memory
                        // preferences, so a read there sees the new URL.
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString("playlistUrl", url.getText().toString());
                        editor.apply();

                        ((MainActivity)mContext).ListLoader();
                    }
                })
                .setNegativeButton("Cancelar", null);
        builder.show();
    }

    /**
     * Exibe um dialog para o usuário alterar a URL do EPG
     */
    private void editEpgUrl(){
        LayoutInflater inflater = ((MainActivity)mContext).getLayoutInflater();
        View view = inflater.inflate(R.layout.edit_url_dialog, null);
        TextView lbl = view.findViewById(R.id.lbl);
        lbl.setText("Url do EPG:");

        final EditText url = view.findViewById(R.id.urlEditText);
        // Uses the same dialog layout as the playlist editor, relabelled and prefilled from
        // epgUrl.
        url.setText(mSharedPreferences.getString("epgUrl", ""));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomDialog)
                .setTitle("Alterar EPG")
                .setMessage("Para alterar o EPG atual, insira a URL.")
                .setView(view)
                .setPositiveButton("Alterar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the raw text under epgUrl and then calls MainActivity.getEpg. As
                        // with the playlist, apply updates the in-memory value first, so that call
                        // reads the new URL.
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString("epgUrl", url.getText().toString());
                        editor.apply();

                        ((MainActivity)mContext).getEpg();
                    }
                })
                .setNegativeButton("Cancelar", null);
        builder.show();
    }
}
