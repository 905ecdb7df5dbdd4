/*
 * Loads a list of hot-search words and hands it to a listener, and can also persist such a list.
 * Call init first to supply the Context, then setListener, then start. start runs gethotword,
 * which reads hotword.txt from the app cache directory, or the bundled asset of the same name if
 * the cache file is missing. Each line is split on '|' into change, isAdver, weight and name.
 * writehotword writes lists back in that same format, so a later start reads them from the cache.
 */
package com.jalvaza.booksbox.ui.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.jalvaza.booksbox.model.listerner.IDataChangeListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Hotword {
    private int page;
    private int count;
    private Context context;
    private IDataChangeListener listener;
    /**
     * Records whether the last start produced a non-empty list.
     */
    private boolean hasUpdata = false;

    public Hotword() {
    }

    public void init(Context context, int page, int count) {
        this.page = page;

        this.count = count;
        this.context = context;
    }

    public void start() {
        hasUpdata = gethotword();
    }

    public void cancel() {
    }

    public void setListener(IDataChangeListener listener) {
        this.listener = listener;
    }

    public byte[] getRequestData() {
        return new byte[10];
    }

    public Object getResponseData(byte[] bytes) throws Exception {
        return new Object();
    }

    /**
     * Reads the cached hot words, falling back to the bundled asset.
     */
    public boolean gethotword() {
        // Returns false whenever neither file can be opened or reading fails. The listener is
        // called only when at least one line parsed.
        boolean result = false;
        String hotwordPath = context.getCacheDir() + "/hotword.txt";

        BufferedReader reader = null;
        File hotword = new File(hotwordPath);
        try {
            // A missing cache file is the normal first-run case and falls through to the packaged
            // asset.
            reader = new BufferedReader(new FileReader(hotword));
        } catch (FileNotFoundException e) {
            AssetManager assetMgrOff = context.getAssets();
            InputStream inputStreamOff;
            try {
                inputStreamOff = assetMgrOff.open("hotword.txt");
                reader = new BufferedReader(new InputStreamReader(inputStreamOff));
            } catch (IOException e1) {
                return result;
            }
        }
        HotwordList hotwordlist = new HotwordList();
        hotwordlist.hotwordbaselist = new ArrayList<HotwordBase>();
        String line;
        try {
            // Lines that splitTo rejects are skipped, so one bad line does not discard the rest of
            // the list.
            while ((line = reader.readLine()) != null) {
                HotwordBase hotwordBase = splitTo(line);
                if (hotwordBase != null) hotwordlist.hotwordbaselist.add(hotwordBase);
            }
        } catch (IOException e) {
            return result;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (hotwordlist.hotwordbaselist.size() > 0) {
            result = true;
            // The listener must already be set, because it is dereferenced whenever the list is
            // non-empty.
            listener.updata(hotwordlist);
        }
        return result;
    }

    /**
     * Example: "1|0|5|novel" gives change 1, isAdver 0, weight 5 and name "novel". "x|0" gives
     * change 0 and no name, so it returns null. Any fields after the fourth are ignored, and
     * non-numeric numbers become 0.
     */
    private HotwordBase splitTo(String line) {
        if (line == null) {
            return null;
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('|');
        HotwordBase hotwordbase = new HotwordBase();
        splitter.setString(line);
        if (splitter.hasNext()) {
            hotwordbase.change = StringToInt(splitter.next());
        }
        if (splitter.hasNext()) {
            hotwordbase.isAdver = StringToInt(splitter.next());
        }
        if (splitter.hasNext()) {
            hotwordbase.weight = StringToInt(splitter.next());
        }
        if (splitter.hasNext()) {
            hotwordbase.name = splitter.next();
        }
        if (hotwordbase.name == null) {
            return null;
        }
        return hotwordbase;
    }

    public void writehotword(HotwordList value) {

        // A null or empty list leaves any existing cache file untouched.
        if (value == null || value.hotwordbaselist == null || value.hotwordbaselist.size() == 0)
            return;
        File hotwordfile = new File(context.getCacheDir() + "/hotword.txt");
        try {
            if (!hotwordfile.exists()) {
                hotwordfile.createNewFile();
            }
        } catch (IOException e1) {
            return;
        }

        FileWriter writer = null;
        try {
            // Opened with append set to false, so each call replaces the previous cache contents.
            writer = new FileWriter(hotwordfile, false);
        } catch (IOException e) {
            hotwordfile.delete();
            return;
        }

        StringBuilder hotwordLine;
        for (HotwordBase hotword : value.hotwordbaselist) {
            hotwordLine = new StringBuilder();
            hotwordLine.append(hotword.change).append("|");
            hotwordLine.append(hotword.isAdver).append("|");
            hotwordLine.append(hotword.weight).append("|");
            // Lines end in CRLF. BufferedReader.readLine in gethotword accepts that ending.
            hotwordLine.append(hotword.name).append("\r\n");
            try {
                writer.write(hotwordLine.toString());
                writer.flush();
            } catch (IOException e) {
                try {
                    writer.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // Deleting the partly written file makes the next read fall back to the asset
                // rather than parse a truncated cache.
                hotwordfile.delete();
                return;
            }
        }
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for any unparsable input, including null, because Integer.parseInt throws
     * NumberFormatException in those cases.
     */
    public static int StringToInt(String str) {
        int re_int = 0;
        try {
            re_int = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return re_int;
    }
}
