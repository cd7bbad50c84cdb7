/*
 * Decides at startup whether to exit, skip ahead, or ask for a playlist URL and an EPG URL. If the
 * "closeApp" flag is set, onCreate clears it and ends the process. If a playlist URL is already
 * stored, it opens MainActivity in a fresh task. Otherwise, the activation button saves both URLs
 * and opens MainActivity, or shows an alert when the playlist field is empty.
 */
package com.jalvidex.sevenm3u;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvidex.sevenm3u.Api.ApiManager;
import com.jalvidex.sevenm3u.Api.IApi;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class ProvisioningActivity extends AppCompatActivity {

    private SharedPreferences mSharedPreferences;
    private TextView mPlaylistUrlTextView;
    private TextView mEpgUrlTextView;

    private Button mActivate;
    private IApi mApi = ApiManager.getInstance();
    private ProgressDialog mProgress;
    private AlertDialog.Builder mAlertDialogBuilder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up before the early-exit and redirect checks, so crashes in them are
        // reported too.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_provisioning);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is a one-shot request, cleared before the process dies, so the next launch
        // starts normally instead of exiting again.
        if (mSharedPreferences.getBoolean("closeApp", false)){
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("closeApp", false);
            // commit writes synchronously, so the cleared flag reaches storage before killProcess;
            // an asynchronous apply could be lost when the process ends.
            editor.commit();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

        // Only the playlist URL decides whether setup is done; the EPG URL may stay empty.
        if (!mSharedPreferences.getString("playlistUrl", "").isEmpty()){
            Intent intent = new Intent(ProvisioningActivity.this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK makes MainActivity the root of a new task, so Back cannot
            // return to this screen. onCreate still goes on to set up its views.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        mAlertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog);
        mPlaylistUrlTextView = findViewById(R.id.playlistUrl);
        mEpgUrlTextView = findViewById(R.id.epgUrl);
        mActivate = findViewById(R.id.btn_activation);
        mActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserData();
            }
        });
    }

    private void loadUserData(){
        // Disabled while the inputs are handled, so repeated taps cannot start MainActivity twice;
        // it is re-enabled only in the empty-playlist branch.
        mActivate.setEnabled(false);
        mProgress = ProgressDialog.show(this, getString(R.string.activing_alert_title), getString(R.string.activing_alert_message));
        dismissProgressDialog();

        // Only the playlist field has to be non-empty; the EPG field is saved as typed, even when
        // blank.
        if (mPlaylistUrlTextView.getText().length() > 0){
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("playlistUrl", mPlaylistUrlTextView.getText().toString());
            editor.putString("epgUrl", mEpgUrlTextView.getText().toString());
            // apply updates the in-memory preferences at once, so MainActivity sees the new URLs
            // even before the disk write finishes.
            editor.apply();
            Intent intent = new Intent(ProvisioningActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else{
            dismissProgressDialog();
            mActivate.setEnabled(true);
            mAlertDialogBuilder
                .setTitle("Não encontramos sua playlist")
                .setMessage("Para funcionar precisamos de, pelo menos, uma playlist.")
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        // Returns focus to the playlist field so the user can type the missing URL
                        // straight away.
                        mPlaylistUrlTextView.requestFocus();
                    }
            })
            .show();
        }
    }

    private void dismissProgressDialog() {
        // Checks for null and visibility first, so it can be called before any dialog exists or
        // after one has closed.
        if (mProgress != null && mProgress.isShowing()){
            mProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity goes away, since a dialog still showing then
        // leaks its window.
        dismissProgressDialog();
        super.onDestroy();
    }

}
