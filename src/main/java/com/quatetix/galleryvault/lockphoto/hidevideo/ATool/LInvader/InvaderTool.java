/*
 * Lists the files in the invaders folder, each with its last-modified day, and turns a sorted list
 * into a flat list with a header entry before each new day. sortInvaders adds a header only where
 * a date is smaller than the one before it, so it expects dates in descending order.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.LInvader;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.Invader;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

public class InvaderTool {
    public static ArrayList<Invader> getInvaderData() {
        ArrayList<Invader> list = new ArrayList<>();

        String path = Util.getSDCardPath() + "invaders";
        File dir = new File(path);
        if (!dir.exists()) {
            return list;
        }

        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            // yyyy-MM-dd strings sort in date order as plain text, which the header test in
            // sortInvaders relies on.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            for (File file : files) {
                // Subfolders are skipped; only plain files become entries.
                if (file.isFile()) {
                    list.add(new Invader(file.getAbsolutePath(), format.format(file.lastModified())));
                }
            }

            // The order comes from Invader's own compareTo.
            Collections.sort(list);
        }

        return list;
    }

    public static ArrayList<Invader> sortInvaders(ArrayList<Invader> list) {
        ArrayList<Invader> ordered = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                Invader item = list.get(0);
                // A header is an Invader with empty fields and type 1 that carries only the date
                // of the group below it.
                Invader headInfo = new Invader("", "");
                headInfo.type = 1;
                headInfo.date = item.date;
                ordered.add(headInfo);
                ordered.add(item);
            } else {
                Invader last = list.get(i - 1);
                Invader item = list.get(i);
                // For dates D2, D2, D1 with D1 earlier, the output is header, item, item, header,
                // item; an equal or later date adds no header.
                if (item.date.compareTo(last.date) < 0)
                {
                    Invader headInfo = new Invader("", "");
                    headInfo.type = 1;
                    headInfo.date = item.date;
                    ordered.add(headInfo);
                }
                ordered.add(item);
            }
        }

        return ordered;
    }
}
