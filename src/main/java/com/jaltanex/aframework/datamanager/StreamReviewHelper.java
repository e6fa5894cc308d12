/*
 * Records live data-stream readings to text files under the review root, reads them back, and
 * exports one list of readings to a PDF. Recording takes three calls in order.
 * createStreamReviewFile writes a header and the item definitions and leaves the shared static
 * writer open. Each saveSteamReview call then appends one frame of values, and
 * closeStreamReviewFile closes the writer. getStreamReview parses such a file into a StreamReview
 * whose first dataItemList entry holds the definitions and each later entry one frame; the listing
 * methods apply it to every file in every subdirectory.
 */
package com.jaltanex.aframework.datamanager;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.DebugLog;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 数据流回放帮助类
 */

public class StreamReviewHelper {

    /**
     * Shared by the recording methods, so only one review file can be open at a time; null means
     * no recording is in progress, and saveSteamReview then writes nothing.
     */
    private static FileWriter writer = null;

    /**
     * 获取回放文件夹
     *
     * @return 文件夹列表
     */
    public static List<File> getStreamReviewDirList() {
        // Only direct subdirectories of the review root are returned; listFiles gives null when
        // the root is missing or is not a directory, which yields an empty list.
        File root = new File(GlobalVer.getDateReviewPath());
        File[] files = root.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });

        List<File> fileList = new ArrayList<>();

        if (files != null)
            fileList.addAll(Arrays.asList(files));

        return fileList;
    }

    /**
     * 获取文件夹中的回放文件
     *
     * @param streamReviewDir 文件夹
     * @return 回放文件列表
     */
    public static List<StreamReview> getStreamReviewList(File streamReviewDir) {

        // Each regular file is parsed in turn; a file that getStreamReview rejects adds a null
        // entry, so callers must allow nulls in the result.
        File[] files = streamReviewDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile();
            }
        });

        List<StreamReview> fileList = new ArrayList<>();

        if (files != null) {
            for (File file : files) {
                StreamReview review = StreamReviewHelper.getStreamReview(file);
                fileList.add(review);
            }
        }

        return fileList;
    }

    /**
     * 获取全部回放文件
     *
     * @return 回放文件列表
     */
    public static List<StreamReview> getAllStreamReviewList() {
        List<StreamReview> reviewList = new ArrayList<>();
        List<File> dirList = StreamReviewHelper.getStreamReviewDirList();
        for (File dir : dirList) {
            List<StreamReview> list = StreamReviewHelper.getStreamReviewList(dir);
            if (list != null && list.size() > 0) {
                reviewList.addAll(StreamReviewHelper.getStreamReviewList(dir));
            }
        }
        return reviewList;
    }

    /**
     * 通过回放文件获取实例
     *
     * @param streamReviewFile 回放文件
     * @return 回放类
     */
    public static StreamReview getStreamReview(File streamReviewFile) {
        if (!streamReviewFile.exists()) {
            return null;
        }

        StreamReview item = new StreamReview();

        String str = "";
        try {
            // The whole file is read in one call sized by available(); if fewer bytes arrive or
            // reading fails, str stays empty, the header check below fails and the method returns
            // null.
            FileInputStream fis = new FileInputStream(streamReviewFile);
            byte[] data = new byte[fis.available()];
            int len = fis.read(data);
            fis.close();
            if (len == data.length) {
                str = new String(data, "UTF-8");
            } else {
                DebugLog.e("getReviewItem", "read len : " + len + ", avaliable : " + data.length);
            }
        } catch (Exception e) {
            DebugLog.e("getReviewItem", e.toString());
        }

        // All five header keys must be present, and each value is the text between its key and the
        // next key, so the keys must appear in the order createStreamReviewFile writes them. The
        // count value itself is not read.
        if (str.contains("#name:") && str.contains("#date:") && str.contains("#path:") && str.contains("#car:") && str.contains("#count:")) {
            int pos1 = str.indexOf("#name:");
            int pos2 = str.indexOf("#date:");
            int pos3 = str.indexOf("#path:");
            int pos4 = str.indexOf("#car:");
            int pos5 = str.indexOf("#count:");
            item.setName(str.substring(pos1 + 6, pos2));
            item.setDate(str.substring(pos2 + 6, pos3));
            item.setDiagPath(str.substring(pos3 + 6, pos4));
            item.setVer(str.substring(pos4 + 5, pos5));
        } else {
            return null;
        }

        if (!str.contains("@SOF$")) {
            return null;
        }

        // Frames sit between the first and the last "@SOF$": the first marker ends the definitions
        // and each saved frame ends with another marker. A file closed with no frames has only one
        // marker, so dpos1 equals dpos2 and null is returned.
        int dpos1 = str.indexOf("@SOF$");
        String tmpStr = "";
        int dpos2 = str.lastIndexOf("@SOF$");
        if (dpos1 >= dpos2)
            return null;
        tmpStr = str.substring(dpos1 + 5, dpos2);

        // In a file written by createStreamReviewFile, the first "SOF$" is the " SOF$" header
        // marker; the definitions run from just after it up to the first "@SOF$", and an empty
        // span gives null.
        int pos = str.indexOf("SOF$");

        if (pos + 4 >= dpos1)
            return null;

        str = str.substring(pos + 4, dpos1);

        // Line breaks are removed before splitting on "$#$". All definitions go into one list,
        // the first in dataItemList, with columns checked, index, name, value. A part without
        // "#@#" or with fewer than four columns adds nothing.
        String[] streams = str.replaceAll("\\n", "").split("\\$#\\$");
        List<StreamReviewData> dataList = new ArrayList<>();
        for (String ss : streams) {
            if (ss.contains("#@#")) {
                String[] cols = ss.split("#@#");
                if (cols.length < 4)
                    continue;
                StreamReviewData data = new StreamReviewData();
                data.setIndex(cols[1]);
                data.setName(cols[2]);
                data.setValue(cols[3]);
                data.setChecked(cols[0].equals("true"));
                dataList.add(data);
            }
        }
        item.getDataItemList().add(dataList);

        // Each frame, split on "$#$", needs at least as many parts as there are definitions or it
        // is skipped. With two definitions, "1=12$#$2=0.5$#$" splits into two parts, because split
        // drops the trailing empty string, so the frame is kept.
        String[] valList = tmpStr.replaceAll("\\n", "").split("@SOF\\$");
        for (String v : valList) {
            List<StreamReviewData> list = new ArrayList<>();
            String[] vals = v.split("\\$#\\$");
            if (vals.length < item.getDataItemList().get(0).size())
                continue;
            for (String val : vals) {
                if (!val.contains("="))
                    continue;
                String[] valf = val.split("=");
                if (valf.length != 2)
                    continue;
                // The id is 1-based, matching saveSteamReview, so id 3 takes its name from
                // definition index 2; a non-numeric id throws NumberFormatException out of this
                // method, as no catch surrounds the parse.
                int id = Integer.parseInt(valf[0]);
                if (id > item.getDataItemList().get(0).size())
                    continue;
                StreamReviewData data = new StreamReviewData();
                data.setName(item.getDataItemList().get(0).get(id - 1).getName());
                data.setValue(valf[1]);
                data.setIndex(id + "");
                data.setChecked(true);
                list.add(data);
            }
            item.getDataItemList().add(list);
        }
        return item;
    }

    /**
     * 创建新的回放文件
     *
     * @param fileName 文件名
     * @param carId    车辆ID
     * @param carName  车辆名字
     * @param lastNode 路由树
     * @param dataList 数据流列表
     */
    public static void createStreamReviewFile(String fileName, String carId, String carName, String lastNode, List<StreamReviewData> dataList) {
        // The layout is the "#" header, then " SOF$", then one definition per line each ending in
        // "$#$", then " @SOF$". Frames appended later each end in "@SOF$", which getStreamReview
        // relies on to split them.
        StringBuilder saveStrBuilder = new StringBuilder();
        saveStrBuilder.append("#This file is created by program, please don't edit it . \r\n");
        saveStrBuilder.append("#name:").append(fileName).append("\r\n");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String dataTime = format.format(new Date());
        saveStrBuilder.append("#date:").append(dataTime).append("\r\n");
        saveStrBuilder.append("#path:").append(lastNode).append("\r\n");
        saveStrBuilder.append("#car:").append(carName + "\n");
        saveStrBuilder.append("#count:").append(dataList.size() + "\n");
        saveStrBuilder.append("\r\n SOF$");
        for (StreamReviewData item : dataList) {
            saveStrBuilder.append("\n").append(item.toString()).append("$#$");
        }
        saveStrBuilder.append("\n @SOF$");

        // Recordings are grouped by car and path: carId "X1" with lastNode "A/B" gives the
        // directory "X1_A_B", so slashes in the path do not create nested folders.
        String dirName = carId + "_" + lastNode.replace("/", "_");
        File dir = new File(GlobalVer.getDateReviewPath(), dirName);
        FileTools.mkdirs(dir);
        File reviewFile = new File(dir, fileName);
        try {
            // FileWriter without append overwrites a file of the same name; the writer stays open
            // in the static field for saveSteamReview until closeStreamReviewFile releases it.
            writer = new FileWriter(reviewFile);
            writer.write(saveStrBuilder.toString());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存数据流
     *
     * @param dataList 数据列表
     */
    public static void saveSteamReview(List<StreamReviewData> dataList) {

        if (writer == null) {
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            // Values are numbered by list position from 1, so dataList must follow the order of
            // the definitions passed to createStreamReviewFile. For example, values "12" and "0.5"
            // append "1=12$#$2=0.5$#$" and then the frame marker.
            for (int i = 0; i < dataList.size(); i++) {
                builder.append(i + 1).append("=").append(dataList.get(i).getValue()).append("$#$");
            }
            builder.append("\n@SOF$");
            writer.write(builder.toString());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭文件
     */
    public static void closeStreamReviewFile() {
        FcarCommon.closeIO(writer);
        // Clearing the field makes later saveSteamReview calls do nothing until a new file is
        // created.
        writer = null;
    }


    /**
     * 保存数据流到PDF文件
     *
     * @param dataList      数据流列表
     * @param toPdfInterface 帮助接口
     * @return PDF文件
     */
    public static File saveToPDF(List<StreamReviewData> dataList, StreamToPdfInterface toPdfInterface) {

        // Every export writes the same review.pdf in the review root and deletes the previous one
        // first, so each call replaces the last export.
        File file = new File(GlobalVer.getDateReviewPath(), "review.pdf");
        FileTools.delete(file);
        FileTools.createFile(file);

        FileOutputStream fos = null;
        try {
            //新建一个document *A4*纸张 *左右上下边距*
            Document document = new Document(PageSize.A4, 50, 50, 50, 50);
            fos = new FileOutputStream(file);
            PdfWriter.getInstance(document, fos);
            //标题
            document.addTitle(toPdfInterface.getStrTitle());
            //作者
            document.addAuthor("FCAR");
            // Opening comes after the writer is attached and the metadata is set, and before any
            // content is added. The font is loaded from the app's font asset with Identity-H
            // encoding and embedded, so non-Latin text in the title, captions and values can be
            // drawn.
            document.open();

            //设置中文字体
            BaseFont bf = BaseFont.createFont("assets/fonts/DroidSansFallback.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            //标题字体效果风格
            Font font = new Font(bf, 13, Font.BOLD);
            //开始写入标题
            Paragraph title = new Paragraph(toPdfInterface.getStrTitle(), font);
            //标题居中
            title.setAlignment(Element.ALIGN_CENTER);
            //设置内容字体
            Font font1 = new Font(bf, 11, Font.NORMAL);
            //开始写入内容信息
            Paragraph info = new Paragraph(
                    toPdfInterface.getStrInfo(),
                    font1);
            //居左
            info.setAlignment(Element.ALIGN_LEFT);
            //创建一个表格
            PdfPTable table = new PdfPTable(3);
            //设置表格宽度
            table.setWidthPercentage(100);
            //各列宽度比例
            int[] columnsWidths = {1, 5, 2};
            // The index, name and value columns share the full page width in the ratio 1:5:2, that
            // is 12.5%, 62.5% and 25%.
            table.setWidths(columnsWidths);
            //表头
            Paragraph cel = new Paragraph(toPdfInterface.getStrIndex(), font1);
            cel.setAlignment(Element.ALIGN_CENTER);
            // In the header row the captions come from toPdfInterface; each cell is at least 18
            // points high and centred vertically, and the name column is left-aligned while the
            // other two are centred.
            PdfPCell cell = new PdfPCell(cel);
            cell.setMinimumHeight(18);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);
            cel = new Paragraph(toPdfInterface.getStrName(), font1);
            cel.setAlignment(Element.ALIGN_CENTER);
            cell = new PdfPCell(cel);
            cell.setMinimumHeight(18);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);
            cel = new Paragraph(toPdfInterface.getStrValue(), font1);
            cel.setAlignment(Element.ALIGN_CENTER);
            cell = new PdfPCell(cel);
            cell.setMinimumHeight(18);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);


            // One row is added per item in list order; the three-column table starts a new row
            // after every third cell, so exactly three cells are added per item.
            for (StreamReviewData item : dataList) {
                cel = new Paragraph(item.getIndex() + "", font1);
                cel.setAlignment(Element.ALIGN_CENTER);
                cell = new PdfPCell(cel);
                cell.setMinimumHeight(18);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.addCell(cell);
                cel = new Paragraph(item.getName(), font1);
                cel.setAlignment(Element.ALIGN_CENTER);
                cell = new PdfPCell(cel);
                cell.setMinimumHeight(18);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.addCell(cell);
                cel = new Paragraph(item.getValue(), font1);
                cel.setAlignment(Element.ALIGN_CENTER);
                cell = new PdfPCell(cel);
                cell.setMinimumHeight(18);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.addCell(cell);
            }
            // The title, a horizontal rule, the info paragraph and the table are added in that
            // order; closing the document writes the PDF to fos.
            document.add(title);
            document.add(new Paragraph(new Chunk(new LineSeparator())));

            document.add(info);
            document.add(table);
            document.close();

        } catch (Exception e) {
            // A failure is only printed; the file is still returned and may be empty or
            // incomplete.
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(fos);
        }

        return file;

    }

    /**
     * Supplies the texts saveToPDF cannot take from the data: the document title, the info
     * paragraph and the three column captions.
     */
    public interface StreamToPdfInterface {

        String getStrTitle();

        String getStrInfo();

        String getStrIndex();

        String getStrName();

        String getStrValue();
    }
}
