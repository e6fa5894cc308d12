/*
 * Writes grouped trouble-code entries into an A4 PDF on internal storage, with one bold heading
 * and one bordered table per group under a centred title and a rule. Each inner list holds the
 * group heading at index 0 and JSON strings after it carrying CODE, TEXT and optionally STATUS.
 * Whether the first entry has STATUS decides if that group's table has two or three columns. The
 * File is returned whether or not writing succeeded.
 */
package com.jaltanex.aframework.datamanager;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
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
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

public class DTCHelper
{
    /**
     * 把故障码数据保存成PDF
     * 
     * @param dataList
     *            故障码数据
     * @param fileName
     *            PDF文件名
     * @param title
     *            文档标题
     * @return 保存的PDF文件
     */
    public static File saveDTCToPDF(List<List<String>> dataList, String fileName, String title)
    {
        // The target file is created before the stream opens on it, so an existing file of the
        // same name is overwritten from the start.
        File pdfFile = new File(GlobalVer.getInnerSdCardPath(), fileName);
        FileTools.createFile(pdfFile);
        FileOutputStream fileOutputStream = null;
        try {
            // Margins are 50 points on every side of the A4 page.
            Document document = new Document(PageSize.A4, 50, 50, 50, 50);
            fileOutputStream = new FileOutputStream(pdfFile);
            PdfWriter.getInstance(document, fileOutputStream);
            document.addAuthor("ExampleVendor");
            document.open();
            // IDENTITY_H encoding with the font embedded lets glyphs outside Latin-1, such as
            // Chinese headings, be drawn in the PDF.
            BaseFont baseFont = BaseFont.createFont("assets/fonts/DroidSansFallback.ttf", BaseFont.IDENTITY_H,
                    BaseFont.EMBEDDED);
            Font titleFont = new Font(baseFont, 13, Font.BOLD),
                    groupFont = new Font(baseFont, 11, Font.BOLD),
                    dtcFont = new Font(baseFont, 11, Font.NORMAL);
            Paragraph p;
            p = new Paragraph(title == null ? "" : title, titleFont);
            p.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(p);
            document.add(new Paragraph(new Chunk(new LineSeparator())));
            for (List<String> mData : dataList) {
                // A group holding only its heading, or nothing, is skipped entirely, so no heading
                // appears for it.
                if (mData.size() < 2) {
                    continue;
                }
                PdfPTable table;
                // Only the first entry is checked for STATUS. Later entries without it still get a
                // third cell, because optString yields an empty string. If that first entry is not
                // valid JSON, the exception ends the whole document.
                boolean hasStatus = new JSONObject(mData.get(1)).has("STATUS");
                p = new Paragraph(mData.get(0), groupFont);
                p.setAlignment(Paragraph.ALIGN_LEFT);
                if (hasStatus) {
                    table = new PdfPTable(3);
                    // The widths are relative, so 2:6:2 gives code, text and status 20%, 60% and
                    // 20% of the full page width; 2:8 gives 20% and 80%.
                    table.setWidths(new int[] { 2, 6, 2 });
                } else {
                    table = new PdfPTable(2);
                    table.setWidths(new int[] { 2, 8 });
                }
                table.setWidthPercentage(100);
                table.setSpacingBefore(5.0f); // 设置表格上面空白宽度
                table.setSpacingAfter(5.0f); // 设置表格下面空白宽度
                for (int i=1; i < mData.size(); i++) {
                    JSONObject jsonObject = new JSONObject(mData.get(i));
                    // Entries lacking CODE or TEXT add no cells at all, which keeps every row at
                    // exactly the column count so later cells don't shift into the wrong column.
                    if (!jsonObject.has("CODE") || !jsonObject.has("TEXT")) {
                        continue;
                    }
                    Paragraph paragraph = new Paragraph(jsonObject.getString("CODE"), dtcFont);
                    paragraph.setAlignment(Paragraph.ALIGN_CENTER);
                    PdfPCell cell = new PdfPCell(paragraph);
                    cell.setMinimumHeight(18);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
                    table.addCell(cell);

                    // The leading space keeps the text off the left cell border.
                    paragraph = new Paragraph(" " + jsonObject.getString("TEXT"), dtcFont);
                    paragraph.setAlignment(Paragraph.ALIGN_CENTER);
                    cell = new PdfPCell(paragraph);
                    cell.setMinimumHeight(18);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
                    table.addCell(cell);
                    if (!hasStatus) {
                        continue;
                    }
                    paragraph = new Paragraph(" " + jsonObject.optString("STATUS"), dtcFont);
                    paragraph.setAlignment(Paragraph.ALIGN_CENTER);
                    cell = new PdfPCell(paragraph);
                    cell.setMinimumHeight(18);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
                    table.addCell(cell);
                }
                // The heading is added only after the table is filled, right before it, so each
                // heading sits directly above its own table.
                document.add(p);
                document.add(table);
            }
            // Closing the document finishes the PDF structure; the stream is still closed again in
            // finally for the failure path.
            document.close();
        } catch (Exception e) {
            // A malformed JSON entry or a font load failure lands here, so document.close is skipped and
            // the file keeps only what was written before the failure.
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(fileOutputStream);
        }
        // The caller gets the File even after a failure, possibly holding an incomplete PDF.
        return pdfFile;
    }
}
