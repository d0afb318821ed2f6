/*
 * Account screen: a night-mode switch backed by InitApplication, and the user fetched from the
 * server's "user" path. Flipping the switch saves the choice and sends a message asking to
 * recreate the main activity. The user reply is parsed by JsonParser, stored in
 * PreferenceSettings, where Utility.isUserBlocked reads it, and shown as name, email and avatar.
 */
package apps.skoutapp.skoutbox.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import apps.skoutapp.skoutbox.R;
import apps.skoutapp.skoutbox.db.PreferenceSettings;
import apps.skoutapp.skoutbox.libs.localmessagemanager.LocalMessageManager;
import apps.skoutapp.skoutbox.pojo.UserData;
import apps.skoutapp.skoutbox.utils.ContentClient;
import apps.skoutapp.skoutbox.utils.ImageLoader;
import apps.skoutapp.skoutbox.utils.InitApplication;
import apps.skoutapp.skoutbox.utils.JsonParser;
import timber.log.Timber;

/**
 * The account: the user read from the server, and the night-mode switch.
 */
public class MoreFragment extends Fragment {

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        CompoundButton nightMode = view.findViewById(R.id.night_mode);
        // The state is set before the listener is attached, so restoring it neither saves again
        // nor recreates the activity.
        nightMode.setChecked(InitApplication.getInstance().isNightModeEnabled());
        nightMode.setOnCheckedChangeListener((button, checked) -> {
            // Saved before the message goes out, so whatever acts on the message reads the new
            // mode.
            InitApplication.getInstance().setIsNightModeEnabled(checked);
            LocalMessageManager.getInstance().send(R.id.recreate_mainactivity);
        });
        TextView name = view.findViewById(R.id.name);
        ContentClient.get(requireContext(), "user", body -> {
            // The reply can come after the view is gone, and name and view belong to it.
            if (getView() == null)
                return;
            if (body == null) {
                // On failure only the name field changes; email and avatar keep the layout's
                // values.
                name.setText(R.string.server_unreachable);
                return;
            }
            try {
                UserData user = JsonParser.getUser(requireContext(), new JSONObject(body));
                // Stored before display so later checks see the same user the screen shows.
                PreferenceSettings.setUserData(user);
                name.setText(user.getName());
                ((TextView) view.findViewById(R.id.email)).setText(user.getEmail());
                ImageLoader.loadImage(view.findViewById(R.id.albumArt), user.getAvatar());
            } catch (JSONException e) {
                // Bad JSON is only logged; nothing is stored and the fields stay as laid out.
                Timber.e(e);
            }
        });
    }
}
