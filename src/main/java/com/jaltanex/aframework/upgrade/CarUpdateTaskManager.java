/*
 * Keeps the vehicle-software update queue and the per-car newest-version table, and reads the
 * available versions for a car from one of two sources. Both the source and the task class are
 * picked by FcarApplication's isNewMenuAuth flag: the CarVerDb tables, or the XML version list at
 * GlobalVer.getVerListPath(). Queue state lives in two places that must stay in step: the static
 * updateTasks list of running tasks and the CarUpdateDbHelper rows, keyed by downId. Task state
 * changes go through refreshCarTaskListeners, which hands them to registered listeners on the main
 * thread. initServerMaxUpdateItem must run before getMaxVerFromServer returns anything other than
 * the default.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vehicle.CarVer;
import com.jaltanex.aframework.vehicle.CarVerDb;
import com.jaltanex.aframework.vehicle.VehicleCar;
import com.jaltanex.aframework.vehicle.VehicleHelper;
import com.jaltanex.aframework.vehicle.VehicleVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CarUpdateTaskManager {
    /**
     * Running tasks, also used as the lock for queue changes; entries are matched by downId, and
     * addToUpdateQueue adds at most one entry per downId.
     */
    protected static final List<CarUpdateTask> updateTasks = new ArrayList<>();
    /**
     * Cap on running tasks: with 1, a second queued item is only recorded in the database with
     * state 3, and no task is started for it.
     */
    protected static final int MaxTask = 1;
    /**
     * Listener list is not synchronized; refreshCarTaskListeners reads it only on the main thread,
     * so registering and removing from the main thread keeps the reads and writes on one thread.
     */
    private static List<CarTaskListener> carTaskListeners = new ArrayList<>();

    /**
     * Car id to newest version string, rebuilt from scratch by each initServerMaxUpdateItem call.
     */
    private static HashMap<String, String> maxUpdateItem = new HashMap<>();

    /**
     * The contains check keeps a listener from being registered twice, so it gets each event only
     * once.
     */
    public static void addCarTaskListener(CarTaskListener listener) {
        if (!carTaskListeners.contains(listener))
            carTaskListeners.add(listener);
    }

    public static void removeCarTaskListener(CarTaskListener listener) {
        if (carTaskListeners.contains(listener))
            carTaskListeners.remove(listener);
    }

    /**
     * Posting to the main Looper lets tasks report from any thread while listeners, typically UI
     * code, always run on the main thread in post order.
     */
    protected static void refreshCarTaskListeners(final String carPath, final String verName, final int state, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CarTaskListener listener : carTaskListeners) {
                    listener.onTaskStateChanged(carPath, verName, state, message);
                }
            }
        });
    }

    public static final List<CarUpdateTask> getUpdateTasks() {
        return updateTasks;
    }

    public static void addToUpdateQueue(CarUpdateItem carUpdateItem) {
        addToUpdateQueue(carUpdateItem, true);
    }

    /**
     * Under the updateTasks lock, inserts a database row if none exists for this car id and
     * version, skips items whose downId already has a task, marks the row state 3, and starts a
     * task only while fewer than MaxTask are running; checkSn is passed through to startTask.
     */
    public static void addToUpdateQueue(CarUpdateItem carUpdateItem, boolean checkSn) {
        synchronized (updateTasks) {
            CarUpdateDbHelper carUpdateDbHelper = new CarUpdateDbHelper();
            if (carUpdateDbHelper.getUpdateCarItemById(carUpdateItem.getCarId(), carUpdateItem.getNewVerName()) == null)
                carUpdateDbHelper.insetUpdateCarItem(carUpdateItem);
            boolean containTask = false;
            for (int i = 0; i < updateTasks.size(); i++) {
                CarUpdateTask updateTask = updateTasks.get(i);
                if (updateTask.getDownId().equals(carUpdateItem.getDownId())) {
                    containTask = true;
                    break;
                }
            }
            if (!containTask) {
                new CarUpdateDbHelper().updateUpdateCarItem(carUpdateItem.getDownId(), 3, "");
                if (updateTasks.size() < MaxTask) {
                    // Each task's own listener just forwards to refreshCarTaskListeners, so
                    // outside listeners never register with a task directly.
                    CarUpdateTask updateTask = createTask(carUpdateItem, new CarTaskListener() {
                        @Override
                        public void onTaskStateChanged(String carPath, String verName, int state, String message) {
                            refreshCarTaskListeners(carPath, verName, state, message);
                        }
                    });
                    updateTasks.add(updateTask);
                    updateTask.startTask(checkSn);
                }
            }
        }
    }

    /**
     * isNewMenuAuth selects OssCarUpdateTask, otherwise the plain CarUpdateTask; both share the
     * CarUpdateTask API used here.
     */
    private static CarUpdateTask createTask(CarUpdateItem carUpdateItem, CarTaskListener carTaskListener) {
        CarUpdateTask updateTask ;
        if (FcarApplication.getInstence().isNewMenuAuth()) {
            updateTask = new OssCarUpdateTask(carUpdateItem, carTaskListener);
        }else {
            updateTask = new CarUpdateTask(carUpdateItem, carTaskListener);
        }
        return updateTask;
    }

    /**
     * addAllToUpdate runs on the database first, then only items that are not expired and whose
     * state is below 3 or above 10 are set to 3 and offered to the queue.
     */
    public static void addAllCarUpdateItems(List<CarUpdateItem> carUpdateItems) {
        CarUpdateDbHelper carUpdateDbHelper = new CarUpdateDbHelper();
        carUpdateDbHelper.addAllToUpdate();

        for (CarUpdateItem carUpdateItem : carUpdateItems) {
            if (!carUpdateItem.getExpired() && (carUpdateItem.getState() < 3 || carUpdateItem.getState() > 10)) {
                carUpdateItem.setState(3);
                // This size check is made outside the lock, but addToUpdateQueue checks the cap
                // again inside it, so the cap still holds.
                if (updateTasks.size() < MaxTask)
                    addToUpdateQueue(carUpdateItem);
            }
        }
    }

    /**
     * An item in state 3 has no running task, so it is only marked 16 in the database and
     * listeners are told; any other state means a task may be running, and the first one with the
     * same downId is cancelled.
     */
    public static void removeFromUpdateQueue(List<CarUpdateItem> carUpdateItems) {
        for (CarUpdateItem carUpdateItem : carUpdateItems) {
            if (carUpdateItem.getState() == 3) {
                new CarUpdateDbHelper().updateUpdateCarItem(carUpdateItem.getDownId(), 16, "");
                refreshCarTaskListeners(carUpdateItem.getCarPath(), carUpdateItem.getNewVerName(), 16, "");
            } else {
                synchronized (updateTasks) {
                    for (CarUpdateTask updateTask : updateTasks) {
                        if (updateTask.getDownId().equals(carUpdateItem.getDownId())) {
                            updateTask.cancelUpdate();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same rules as the list version, written with the state test turned the other way.
     */
    public static void removeFromUpdateQueue(CarUpdateItem... carUpdateItem) {
        for (CarUpdateItem updateItem : carUpdateItem) {
            if (updateItem.getState() != 3) {
                synchronized (updateTasks) {
                    for (CarUpdateTask updateTask : updateTasks) {
                        if (updateTask.getDownId().equals(updateItem.getDownId())) {
                            updateTask.cancelUpdate();
                            break;
                        }
                    }
                }
            } else {
                new CarUpdateDbHelper().updateUpdateCarItem(updateItem.getDownId(), 16, "");
                refreshCarTaskListeners(updateItem.getCarPath(), updateItem.getNewVerName(), 16, "");
            }
        }
    }

    /**
     * Cancels a matching running task before the database row is deleted; unlike the other queue
     * methods, the task loop does not take the updateTasks lock.
     */
    public static void deleteFromDB(CarUpdateItem... carUpdateItem) {
        for (CarUpdateItem updateItem : carUpdateItem) {
            for (CarUpdateTask updateTask : updateTasks) {
                if (updateTask.getDownId().equals(updateItem.getDownId())) {
                    updateTask.cancelUpdate();
                    break;
                }
            }
            new CarUpdateDbHelper().removeUpdateCarItem(updateItem.getDownId());
        }
    }

    /**
     * Returns null when no running task has this downId.
     */
    public static CarUpdateTask getCarUpdateTask(String downId) {
        for (CarUpdateTask updateTask : updateTasks) {
            if (updateTask.getDownId().equals(downId)) {
                return updateTask;
            }
        }
        return null;
    }

    /**
     * Cancels every running task, empties the list, then lets CarUpdateDbHelper.initState reset
     * the stored rows, so the list and the table are reset together.
     */
    public static void initCarUpdateDb() {
        for (UpdateTask task : updateTasks) {
            task.cancelUpdate();
        }
        updateTasks.clear();
        new CarUpdateDbHelper().initState();
    }

    /**
     * True if any running task reports isInstall; false for an empty queue.
     */
    public static boolean carInstalling() {
        for (CarUpdateTask updateTask : updateTasks) {
            if (updateTask.isInstall())
                return true;
        }
        return false;
    }

    public static List<CarUpdateItem> getAllCarUpdateItems() {
        return new CarUpdateDbHelper().getAllUpdateCarItem();
    }

    public static int getUpdateCount() {
        return new CarUpdateDbHelper().getUpdateCount();
    }

    public static CarUpdateItem getCarUpdateItem(String carId, String verName) {
        return new CarUpdateDbHelper().getUpdateCarItemById(carId, verName);
    }

    public static List<CarUpdateItem> getCarUpdateItemByCarId(String carId) {
        return new CarUpdateDbHelper().getUpdateCarItemByCarId(carId);
    }

    public static List<CarUpdateItem> getCarUpdateItemByCarPath(String carPath) {
        return new CarUpdateDbHelper().getUpdateCarItemByCarPath(carPath);
    }

    /**
     * Returns the update items for one car, read from CarVerDb when isNewMenuAuth is set and from
     * the XML version list otherwise.
     */
    public static List<CarUpdateItem> parseCarUpdateItemByCar(final VehicleCar vehicleCar) {
        List<CarUpdateItem> updateItems;
        if (FcarApplication.getInstence().isNewMenuAuth()) {
            updateItems = parseCarUpdateItemByCarNew(vehicleCar);
        } else {
            updateItems = parseCarUpdateItemByCarOld(vehicleCar);
        }

        return updateItems;
    }

    @NonNull
    private static List<CarUpdateItem> parseCarUpdateItemByCarNew(VehicleCar vehicleCar) {
        List<CarUpdateItem> carUpdateItems = new ArrayList<>();
        long expiredDate = SpTools.getExpiredDate();
        List<CarVer> carVers = CarVerDb.getCarVerList(vehicleCar.getPath());
        for (CarVer carVer : carVers) {
            carUpdateItems.add(createUpdateItem(vehicleCar, carVer.getVer(), carVer.getTag(), carVer.isLic(), VehicleHelper.isCarExpired(carVer.getMilDate(), expiredDate)));
        }
        return carUpdateItems;
    }


    @NonNull
    private static List<CarUpdateItem> parseCarUpdateItemByCarOld(VehicleCar vehicleCar) {
        List<CarUpdateItem> carUpdateItems = new ArrayList<>();
        FileInputStream versFis = null;
        long expiredDate = SpTools.getExpiredDate();
        try {
            versFis = new FileInputStream(GlobalVer.getVerListPath());
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(versFis);
            Element root = document.getDocumentElement();
            NodeList verList = root.getElementsByTagName("Car");
            if (verList == null)
                return carUpdateItems;
            for (int i = 0; i < verList.getLength(); i++) {
                NamedNodeMap carAttris = verList.item(i).getAttributes();
                Node pathAttr = carAttris.getNamedItem("path");
                if (pathAttr == null)
                    continue;
                String carPath = pathAttr.getNodeValue();

                // Both paths are resolved under the cardb folder and compared as absolute paths
                // ignoring case, so differences of case or of a relative prefix still match.
                File parentFile = new File(GlobalVer.getCardbPath(), carPath);
                File carFile = new File(GlobalVer.getCardbPath(), vehicleCar.getPath());
                if (!carFile.getAbsolutePath().equalsIgnoreCase(parentFile.getAbsolutePath()))
                    continue;

                NodeList verItems = ((Element) verList.item(i)).getElementsByTagName("Ver");
                if (verItems == null)
                    continue;
                for (int j = 0; j < verItems.getLength(); j++) {
                    String verName = verItems.item(j).getAttributes().getNamedItem("v").getNodeValue();
                    String downId = verItems.item(j).getAttributes().getNamedItem("id").getNodeValue();
                    boolean isLic = verItems.item(j).getAttributes().getNamedItem("lic") != null;
                    String dateStr = verItems.item(j).getAttributes().getNamedItem("date").getNodeValue();

                    carUpdateItems.add(createUpdateItem(vehicleCar, verName, downId, isLic, VehicleHelper.isCarExpired(getVerDate(dateStr), expiredDate)));
                }
                // 按版本号从高到低排序
                Collections.sort(carUpdateItems, new Comparator<CarUpdateItem>() {
                    @Override
                    public int compare(CarUpdateItem lhs, CarUpdateItem rhs) {
                        float ver1 = VehicleVersion.getVersionFloat(lhs.getNewVerName());
                        float ver2 = VehicleVersion.getVersionFloat(rhs.getNewVerName());
                        return ver1 == ver2 ? 0 : ver1 < ver2 ? 1 : -1;
                    }
                });
                // Only the first matching Car element is used; later elements with the same path
                // are ignored.
                break;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(versFis);
        }
        return carUpdateItems;
    }

    @NonNull
    private static CarUpdateItem createUpdateItem(VehicleCar vehicleCar, String verName, String downId, boolean isLic, boolean expired) {
        CarUpdateItem carUpdateItem = new CarUpdateItem();
        carUpdateItem.setState(expired ? 1 : 2);
        carUpdateItem.setClassicName(vehicleCar.getClassicName());
        carUpdateItem.setGroupName(vehicleCar.getGroupName());
        carUpdateItem.setCarName(vehicleCar.getCarName());
        carUpdateItem.setCarPath(vehicleCar.getPath());
        carUpdateItem.setCarId(vehicleCar.getCarId());
        carUpdateItem.setNewVerName(verName);
        carUpdateItem.setDownId(downId);
        carUpdateItem.setLic(isLic);
        carUpdateItem.setExpired(expired);
        carUpdateItem.setMessage("");

        return carUpdateItem;
    }


    /**
     * A null or empty date gives 0 instead of calling the parser; other strings are parsed as
     * year-month-day.
     */
    private static long getVerDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr))
            return 0;
        else
            return FcarCommon.parseDate(dateStr, "yyyy-MM-dd");
    }

    public static String getMaxVerFromServer(VehicleCar vehicleCar) {
        return getMaxVerFromServer(vehicleCar.getCarId());
    }

    public static String getMaxVerFromServer(String vehicleCarId) {
        return getMaxUpdateVerFromServer(vehicleCarId);
    }

    /**
     * Falls back to "v1.0" when the car id has no entry, for example before
     * initServerMaxUpdateItem has run or when the car is missing from the version source.
     */
    private static String getMaxUpdateVerFromServer(String carId) {
        return maxUpdateItem.containsKey(carId) ? maxUpdateItem.get(carId) : "v1.0";
    }

    /**
     * Rebuilds maxUpdateItem from CarVerDb when isNewMenuAuth is set, otherwise from the XML
     * version list.
     */
    public static void initServerMaxUpdateItem() {
        if (FcarApplication.getInstence().isNewMenuAuth()) {
            initServerMaxUpdateItemNew();
        }else {
            initServerMaxUpdateItemOld();
        }
    }

    /**
     * The first pass takes the version from the date-limited map. The second pass uses the
     * unrestricted map but only overwrites car ids the first pass recorded, so cars with no
     * version inside the date limit still get the "v1.0" default. Both passes read get(0), so
     * every list in the maps must be non-empty and sorted newest first.
     */
    private static void initServerMaxUpdateItemNew() {
        maxUpdateItem.clear();
        HashMap<String, List<CarVer>> carVerMap = CarVerDb.getCarVerMap(SpTools.getExpiredDate());

        for (Map.Entry<String, List<CarVer>> entry : carVerMap.entrySet()) {

            // One path can be shared by several VehicleCar entries, and each of their car ids gets
            // the same version.
            List<VehicleCar> vehicleCars = VehicleHelper.getCarByPath(entry.getKey());
            for (VehicleCar vehicleCar : vehicleCars) {

                maxUpdateItem.put(vehicleCar.getCarId(), entry.getValue().get(0).getVer());
            }
        }

        // 对已记录的车型，用不限日期的版本列表中的首个版本覆盖
        Map<String, List<CarVer>> carVerMapAll = CarVerDb.getCarVerMap();
        for (Map.Entry<String, List<CarVer>> entry : carVerMapAll.entrySet()) {
            List<VehicleCar> vehicleCars = VehicleHelper.getCarByPath(entry.getKey());
            for (VehicleCar vehicleCar : vehicleCars) {
                if (maxUpdateItem.containsKey(vehicleCar.getCarId())) {
                    maxUpdateItem.put(vehicleCar.getCarId(), entry.getValue().get(0).getVer());
                }
            }
        }
    }

    /**
     * Scans every Car element with a path attribute and records, for all cars at that path, the
     * Ver whose v attribute has the largest version float.
     */
    private static void initServerMaxUpdateItemOld() {
        maxUpdateItem.clear();
        FileInputStream versFis = null;
        try {
            versFis = new FileInputStream(GlobalVer.getVerListPath());
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(versFis);
            Element root = document.getDocumentElement();
            NodeList verList = root.getElementsByTagName("Car");
            if (verList == null)
                return;
            for (int i = 0; i < verList.getLength(); i++) {
                NamedNodeMap carAttris = verList.item(i).getAttributes();
                Node pathAttr = carAttris.getNamedItem("path");
                if (pathAttr == null)
                    continue;
                NodeList verItems = ((Element) verList.item(i)).getElementsByTagName("Ver");
                if (verItems == null)
                    continue;
                String maxVer = null;
                // The first Ver starts the maximum, and later ones replace it only when strictly
                // greater: floats 1.2, 1.5, 1.5, 1.3 keep the first 1.5 string.
                for (int j = 0; j < verItems.getLength(); j++) {
                    String verName = verItems.item(j).getAttributes().getNamedItem("v").getNodeValue();
                    if (j == 0) {
                        maxVer = verName;
                    } else {
                        if (VehicleVersion.getVersionFloat(verName) > VehicleVersion.getVersionFloat(maxVer)) {
                            maxVer = verName;
                        }
                    }
                }
                // maxVer stays null when a Car element has no Ver children, and those cars are
                // then left out of the map.
                if (maxVer != null) {
                    String carPath = pathAttr.getNodeValue();
                    List<VehicleCar> vehicleCars = VehicleHelper.getCarByPath(carPath);
                    for (VehicleCar vehicleCar : vehicleCars) {
                        maxUpdateItem.put(vehicleCar.getCarId(), maxVer);
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(versFis);
        }
    }
}
