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

/**
 * Loads the hot search words from a '|'-separated text file and hands them to the listener.
 */
public class Hotword {
    private int page;
    private int count;
    private Context context;
    private IDataChangeListener listener;
    private boolean hasUpdata = false;

    public Hotword() {
    }

    /**
     * Must run before start, gethotword or writehotword, which all need the context.
     */
    public void init(Context context, int page, int count) {
        this.page = page;

        this.count = count;
        this.context = context;
    }

    /**
     * Runs synchronously on the caller's thread, including the listener callback.
     */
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
        boolean result = false;
        String brandlistpath = context.getCacheDir() + "/hotword.txt";

        BufferedReader bfre = null;
        File hotword = new File(brandlistpath);
        try {
            bfre = new BufferedReader(new FileReader(hotword));
        } catch (FileNotFoundException e) {
            AssetManager assetMgrOff = context.getAssets();
            InputStream inputStreamOff;
            try {
                inputStreamOff = assetMgrOff.open("hotword.txt");
                bfre = new BufferedReader(new InputStreamReader(inputStreamOff));
            } catch (IOException e1) {
                return result;
            }
        }
        HotwordList hotwordlist = new HotwordList();
        hotwordlist.hotwordbaselist = new ArrayList<HotwordBase>();
        String line;
        try {
            // Lines that splitTo rejects are skipped, not treated as errors.
            while ((line = bfre.readLine()) != null) {
                HotwordBase list = splitTo(line);
                if (list != null) hotwordlist.hotwordbaselist.add(list);
            }
        } catch (IOException e) {
            return result;
        } finally {
            if (bfre != null) {
                try {
                    bfre.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (hotwordlist.hotwordbaselist.size() > 0) {
            result = true;
            listener.updata(hotwordlist);
        }
        return result;
    }

    /**
     * Expects change|isAdver|weight|name. "1|0|5|abc" gives change 1, isAdver 0, weight 5, name
     * "abc". Fields after the name are ignored, and a line with fewer than four fields returns
     * null.
     */
    private HotwordBase splitTo(String line) {
        if (line == null) {
            return null;
        }
        TextUtils.SimpleStringSplitter sss = new TextUtils.SimpleStringSplitter('|');
        HotwordBase hotwordbase = new HotwordBase();
        sss.setString(line);
        if (sss.hasNext()) {
            hotwordbase.change = StringToInt(sss.next());
        }
        if (sss.hasNext()) {
            hotwordbase.isAdver = StringToInt(sss.next());
        }
        if (sss.hasNext()) {
            hotwordbase.weight = StringToInt(sss.next());
        }
        if (sss.hasNext()) {
            hotwordbase.name = sss.next();
        }
        if (hotwordbase.name == null) {
            return null;
        }
        return hotwordbase;
    }

    /**
     * A null or empty list leaves the existing cache untouched, and any other list replaces the
     * file.
     */
    public void writehotword(HotwordList value) {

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
            writer = new FileWriter(hotwordfile, false);
        } catch (IOException e) {
            // The file is deleted on any write failure so a partial list is never read back, and
            // reading then falls back to the asset.
            hotwordfile.delete();
            return;
        }

        StringBuilder authorinfo;
        for (HotwordBase tt : value.hotwordbaselist) {
            authorinfo = new StringBuilder();
            authorinfo.append(tt.change).append("|");
            authorinfo.append(tt.isAdver).append("|");
            authorinfo.append(tt.weight).append("|");
            // readLine strips the "\r\n", so the name reads back without it.
            authorinfo.append(tt.name).append("\r\n");
            try {
                writer.write(authorinfo.toString());
                writer.flush();
            } catch (IOException e) {
                try {
                    writer.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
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
     * Returns 0 for null, empty or non-numeric input, because parseInt's NumberFormatException is
     * swallowed.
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
