package team.birdhead.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import team.birdhead.licenseview.R;

/**
 * Replacement of the team.birdhead LicenseView widget (stubs/): lists the licence notices of the
 * asset licenses.txt (a block each: the title line, then the notice), one view_license_item row
 * each.
 */
public class LicenseView extends FrameLayout {

    private static final String PATH = "licenses.txt";

    public LicenseView(Context context) {
        this(context, null);
    }

    public LicenseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LicenseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_license, this);
        LicenseAdapter adapter = createAdapter(context, R.layout.view_license_item);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(PATH), StandardCharsets.UTF_8))) {
            String[] entry = null;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("#")) continue;
                if (line.isEmpty()) {
                    entry = null;
                } else if (entry == null) {
                    entry = new String[] { line, "" };
                    adapter.add(entry);
                } else {
                    entry[1] = entry[1].isEmpty() ? line : entry[1] + "\n" + line;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
    }

    protected LicenseAdapter createAdapter(Context context, int resource) {
        return new LicenseAdapter(context, resource);
    }

    /** Rows of a title and its notice. */
    public static class LicenseAdapter extends ArrayAdapter<String[]> {
        private final int mResource;

        public LicenseAdapter(Context context, int resource) {
            super(context, resource);
            mResource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = (convertView != null) ? convertView
                    : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
            ((TextView) item.findViewById(R.id.title)).setText(getItem(position)[0]);
            ((TextView) item.findViewById(R.id.message)).setText(getItem(position)[1]);
            return item;
        }
    }
}
