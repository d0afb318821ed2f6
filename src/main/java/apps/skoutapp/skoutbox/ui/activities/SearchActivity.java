/*
 * Takes the trimmed text from the search box and, on each button press, puts a MediaFragment from
 * MediaFragment.search into the container. A blank query only changes the hint.
 */
package apps.skoutapp.skoutbox.ui.activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import apps.skoutapp.skoutbox.R;
import apps.skoutapp.skoutbox.ui.fragments.MediaFragment;

public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        EditText query = findViewById(R.id.search_query);
        findViewById(R.id.search_button).setOnClickListener(v -> {
            String words = query.getText().toString().trim();
            if (words.isEmpty()) {
                query.setHint(R.string.search_empty);
                return;
            }
            // replace swaps out any earlier result, so repeated searches keep a single results
            // fragment, and none are added to the back stack.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MediaFragment.search(words)).commit();
        });
    }
}
