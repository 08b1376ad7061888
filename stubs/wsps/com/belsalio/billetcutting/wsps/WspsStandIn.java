// Stand-in for the plant's WSPS web service, not the real service: see the class comment.
package com.belsalio.billetcutting.wsps;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the plant's WSPS web service, which can't be had here; not the real service. A
 * small HTTP server on 127.0.0.1 over an in-memory H2 database (schema.sql and seed.sql beside
 * this file) that answers the methods WSPSAPI calls from what it stores. Every parameter arrives
 * as text; the status filters and pStrAddnFilter are SQL conditions and go into the query as given.
 */
public class WspsStandIn implements HttpHandler {
	private static WspsStandIn sInstance;
	private final Connection mConn;
	private String mStrMessage;

	/**
	 * Starts the stand-in once per JVM and points WSPSAPI at it through the wsps.url property.
	 * Run from the project's folder, where the SQL files are found.
	 */
	public static synchronized String StartOnce() throws Exception {
		if (System.getProperty("wsps.url") == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			sInstance = new WspsStandIn();
			server.createContext("/WSPSAPI/WSPSHandler.ashx", sInstance);
			server.start();
			System.setProperty("wsps.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/WSPSAPI/WSPSHandler.ashx");
		}
		return System.getProperty("wsps.url");
	}

	// Back to the seed data alone, for a run that needs a known start
	public static void Reset() throws Exception {
		synchronized (sInstance) {
			sInstance.Load();
		}
	}

	private WspsStandIn() throws Exception {
		mConn = new org.h2.Driver().connect("jdbc:h2:mem:wsps;DATABASE_TO_UPPER=FALSE", new Properties());
		mConn.setAutoCommit(false);
		Load();
	}

	private void Load() throws Exception {
		mConn.createStatement().execute("DROP ALL OBJECTS");
		mConn.createStatement().execute("RUNSCRIPT FROM 'stubs/wsps/schema.sql'");
		mConn.createStatement().execute("RUNSCRIPT FROM 'stubs/wsps/seed.sql'");
		mConn.commit();
	}

	// One request at a time; a failed call changes nothing and answers Status "Error"
	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		JSONObject reply = new JSONObject();
		try {
			JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			mStrMessage = "";
			Object data = Call(request.getString("method"), request.getJSONObject("parameters"));
			mConn.commit();
			reply.put("Status", "Success").put("ErrorMessage", mStrMessage).put("Data", data == null ? "" : data);
		} catch (Exception e) {
			try {
				mConn.rollback();
				reply.put("Status", "Error").put("ErrorMessage", String.valueOf(e.getMessage()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object Call(String method, JSONObject p) throws Exception {
		switch (method) {
		// Master data
		case "EMKNGetMachines":
			return Rows("SELECT MachineCode, MachineDesc FROM machines WHERE MFCode = ? ORDER BY MachineCode", p.getString("pstrMFCode"));
		case "GetPresentDieSetters":
			return Rows("SELECT e.EmpCode, e.FullName, a.InTime FROM employees e JOIN attendance a ON a.EmpCode = e.EmpCode"
					+ " WHERE a.DutyDate = ? AND e.ParentDept = ? AND e.DesgId = ? AND (? IS NULL OR e.SiteCode = ?) ORDER BY e.EmpCode",
					Day(p.getString("pDtmDutyDate")), p.getString("pIntParentDept"), p.getString("pIntDesgId"),
					p.optString("pStrSiteCode", null), p.optString("pStrSiteCode", null));
		case "EMKNGetComponentForCutting":
			return Rows("SELECT ItemCode, ItemCodeDesc, ItemDesc, PartNo FROM components WHERE StoreCode = ? ORDER BY ItemCode", p.getString("pstrStoreCode"));
		case "EMKNGetComponentDetail":
			return Rows("SELECT NoOfOperations, PartCode, InputItemCode, OutPutItemCode, Length, ODim FROM component_details"
					+ " WHERE ProductCode = ? AND OprCode = ? AND EffectiveFrom <= ?",
					p.getString("pstrProductCode"), p.getString("pstrOprCode"), Day(p.getString("pstrAsOn")));
		case "EMKNGetLotNos":
			return Rows("SELECT LotNo, GRNNo FROM lots ORDER BY LotNo");
		case "EMKNGetRodsFromLotNo":
			return Rows("SELECT RodNo, Diameter FROM rods WHERE LotNo = ? AND ConsumedBatchId IS NULL ORDER BY RodNo", p.getString("pstrLotNo"));
		case "EMKNGetInputItemDimension": {
			JSONArray rod = Rows("SELECT Diameter, Length, Weight FROM rods WHERE LotNo = ? AND RodNo = ? AND InputItemId = ?",
					p.getString("pstrLotNo"), p.getString("pintRodNo"), p.getString("pintInputItemId"));
			if (rod.length() == 0)
				throw new Exception("Lot " + p.getString("pstrLotNo") + " has no rod " + p.getString("pintRodNo") + " of this item");
			return rod;
		}
		case "EMKNGetConusmables":
			return Rows("SELECT PkId, StoreId, ItemCode, ItemDesc, Unit FROM consumables WHERE StoreCode = ? ORDER BY PkId", p.getString("pstrStoreCode"));
		case "EMKNGetLossReasons":
			return Rows("SELECT LossReason FROM loss_reasons ORDER BY LossReason");
		case "EMKNGetShiftNo": {
			Calendar cal = Calendar.getInstance();
			cal.setTime(Time(p.getString("pStrDate")));
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			return hour >= 6 && hour < 14 ? 1 : hour >= 14 && hour < 22 ? 2 : 3;
		}

		// Schedules and batches
		case "GetSchdBatchNo": {
			String date = p.getString("pDtmBatchDate");
			Day(date);
			long next = (Long) Value("SELECT COUNT(*) FROM schedules WHERE BatchDate = ?", date) + 1;
			return new JSONArray().put(new JSONObject().put("SchdBatchNo", String.format("CU%s-%03d", date.replace("/", ""), next)));
		}
		case "EMKNSchdBatchesNewEntry": {
			JSONArray rows = new JSONArray(p.getString("pStrJSON"));
			for (int i = 0; i < rows.length(); i++) {
				Machine(rows.getJSONObject(i).getString("MachineCode"));
				Insert("schedules", rows.getJSONObject(i), "SchdBatchNo", "BatchDate", "BatchTime", "StoreCode", "OPItemCode", "OPRefItemCode",
						"OprCode", "MFCode", "MachineCode", "SchdQty", "FinalStationCode", "FinalItemCode", "NoOfOpr", "IPItemCode", "ToolCode", "Status", "CreatedOn");
			}
			mStrMessage = rows.length() + " schedule(s) created";
			return null;
		}
		case "EMKNGetScheduleDetails":
			return Rows("SELECT sb.SchdBatchId, sb.SchdBatchNo AS BatchNo, sb.BatchDate, sb.MachineCode AS MachineName, sb.Status,"
					+ " sb.OPRefItemCode AS PartNo, c.ItemDesc AS PartName, sb.FinalItemCode AS PartCode, sb.OprCode AS Operation,"
					+ " sb.StoreCode AS WorkStation, sb.OPItemCode AS OutputItemCode, sb.OPRefItemCode AS OutputRefItemCode,"
					+ " sb.IPItemCode AS InputItemCode, sb.FinalStationCode, sb.MFCode, sb.SchdQty, sb.NoOfOpr AS NoOfStrokes, sb.ToolCode"
					+ " FROM schedules sb LEFT JOIN components c ON c.ItemCode = sb.OPItemCode"
					+ " WHERE sb.Status IN (" + p.getString("pStrScheduleFilter") + ") AND (" + p.getString("pStrAddnFilter") + ")"
					+ " ORDER BY sb.MachineCode, sb.SchdBatchId");
		case "EMKNBatchDataNewEntry": {
			JSONObject row = new JSONArray(p.getString("pStrJSON")).getJSONObject(0);
			if (Update("UPDATE schedules SET Status = ? WHERE SchdBatchId = ? AND Status = ?", row.getString("Status"), row.getInt("SchdBatchId"), "01") == 0)
				throw new Exception("No new schedule " + row.getInt("SchdBatchId"));
			Update("INSERT INTO batches (BatchNo, SchdBatchId, BatchDate, MachineCode, Status, BatchStartTime) VALUES (?, ?, ?, ?, ?, ?)",
					row.getString("BatchNo"), row.getInt("SchdBatchId"), row.getString("BatchDate"), row.getString("MachineCode"),
					row.getString("Status"), Time(row.getString("BatchStartTime")));
			mStrMessage = "Batch " + row.getString("BatchNo") + " Started";
			return null;
		}
		case "EMKNGetBatchDetails":
			return Rows("SELECT b.BatchId, b.BatchNo, b.SchdBatchId, sb.SchdBatchNo, b.BatchDate, b.MachineCode AS MachineName,"
					+ " sb.MFCode AS MachineFamily, b.Status, sb.OPRefItemCode AS PartNo, c.ItemDesc AS PartName, sb.FinalItemCode AS PartCode,"
					+ " sb.OprCode AS Operation, sb.OPItemCode AS OutputItemCode, sb.IPItemCode AS InputItemCode, i.ItemId AS InputItemId,"
					+ " i.ItemDesc AS InputItemDesc, d.Length AS OutputItemLength, FORMATDATETIME(b.BatchStartTime, 'dd/MM/yyyy HH:mm:ss') AS BatchStartTime,"
					+ " b.BatchEndTime, b.ElecEndReading, b.BatchEndRemarks"
					+ " FROM batches b JOIN schedules sb ON sb.SchdBatchId = b.SchdBatchId LEFT JOIN components c ON c.ItemCode = sb.OPItemCode"
					+ " LEFT JOIN input_items i ON i.ItemCode = sb.IPItemCode"
					+ " LEFT JOIN component_details d ON d.ProductCode = sb.OPItemCode AND d.OprCode = sb.OprCode"
					+ " WHERE b.Status IN (" + p.getString("pStrBatchFilter") + ") AND (" + p.getString("pStrAddnFilter") + ")"
					+ " ORDER BY b.MachineCode, b.BatchId");
		case "GetBatchEndTimeUpdate": {
			int batchId = Batch(p.getInt("pIntBatchId"));
			if (p.getString("pStrStatus").isEmpty())
				throw new Exception("No status to end batch " + batchId + " with");
			Update("UPDATE batches SET BatchEndTime = ?, ElecEndReading = ?, Status = ?, ToolUnloadStartTime = ?, ToolUnloadEndTime = ?,"
					+ " ToolReceivedTime = ?, BatchEndRemarks = ? WHERE BatchId = ?", p.getString("pStrBatchEndTime"), p.getString("pDecElecEndReading"),
					p.getString("pStrStatus"), p.getString("pDtToolUnloadStartTime"), p.getString("pDtToolUnloadEndTime"),
					p.getString("pDtToolReceivedTime"), p.getString("pStrRemarks"), batchId);
			Update("UPDATE schedules SET Status = ? WHERE SchdBatchId = (SELECT SchdBatchId FROM batches WHERE BatchId = ?)", p.getString("pStrStatus"), batchId);
			mStrMessage = "Batch Ended";
			return null;
		}
		case "GetDiesetterAndToolTiminigsOfBatchPreparation":
			return Rows("SELECT ToolReceivedTime, ToolUnloadStartTime, ToolUnloadEndTime FROM batches WHERE BatchId = ?", Batch(p.getInt("pStrBatchId")));

		// Hourly output
		case "GetNextHourProductionTime":
			return Rows("SELECT FORMATDATETIME(t, 'HH:mm') || ' - ' || FORMATDATETIME(DATEADD('HOUR', 1, t), 'HH:mm') AS HPEntry,"
					+ " FORMATDATETIME(t, 'dd/MM/yyyy HH:mm:ss') AS HPEntryTime FROM (SELECT DATE_TRUNC('HOUR', COALESCE("
					+ "(SELECT DATEADD('HOUR', 1, MAX(TrnDate)) FROM billet_hourly WHERE BatchId = b.BatchId), b.BatchStartTime)) AS t"
					+ " FROM batches b WHERE b.BatchId = ?) n", Batch(p.getInt("pIntBatchId")));
		case "EMKNGetBilletDimensions":
			return Rows("SELECT d.ODim AS Dim, d.Length FROM batches b JOIN schedules sb ON sb.SchdBatchId = b.SchdBatchId"
					+ " JOIN component_details d ON d.ProductCode = sb.OPItemCode AND d.OprCode = sb.OprCode WHERE b.BatchId = ?", Batch(p.getInt("pintBatchId")));
		case "EMKNGetBilletCount":
			return Rows("SELECT COALESCE(SUM(NoOfBillets), 0) AS Column1 FROM billet_hourly WHERE BatchId = ?", Batch(p.getInt("pintBatchId")));
		case "EMKNBilletHourlyProductionNewEntry": {
			JSONArray rows = new JSONArray(p.getString("pStrJSON"));
			for (int i = 0; i < rows.length(); i++) {
				Batch(rows.getJSONObject(i).getInt("BatchId"));
				Insert("billet_hourly", rows.getJSONObject(i), "BatchId", "SchdBatchId", "TrnDate", "ItemCode", "NoOfBillets", "SpecLength",
						"ActualLength", "TrimLength", "SpecDim", "ActualDim", "SpecWeight", "ActualWeight");
			}
			mStrMessage = rows.length() + " hourly entries saved";
			return null;
		}
		case "EMKNValidateBilletEntry":
			return (Long) Value("SELECT COUNT(*) FROM billet_entries WHERE BatchId = ? AND LotNo = ? AND RodNo = ?",
					Batch(p.getInt("pintBatchId")), p.getString("pstrLotNo"), p.getString("pintRodNo")) > 0 ? "true" : "false";
		case "EMKNBatchHourlyProductionNewEntry": {
			JSONObject hourly = new JSONArray(p.getString("pStrJSON")).getJSONObject(0);
			Batch(hourly.getInt("BatchId"));
			Insert("batch_hourly", hourly, "BatchId", "SchdBatchId", "HourProdTime", "AchievedQty");
			Insert("billet_entries", new JSONArray(p.getString("pStrJSONBillet")).getJSONObject(0), "BatchId", "TrnDate", "ShiftNo", "LotNo",
					"HeatNo", "RodNo", "NoOfBillets", "BilletWeight", "EndPieceLength", "EndPieceWeight", "ScrapWeight");
			mStrMessage = "Hourly billet entry saved";
			return null;
		}

		// Losses
		case "GetBatchMaxLossTime": {
			Object last = Value("SELECT FORMATDATETIME(MAX(ToTime), 'dd/MM/yyyy HH:mm:ss') FROM losses WHERE BatchId = ?", Batch(p.getInt("pIntBatchId")));
			return last == null ? "" : last;
		}
		case "GetBatchLossMinuteSum":
			return Value("SELECT COALESCE(SUM(DATEDIFF('MINUTE', FromTime, ToTime)), 0) FROM losses WHERE BatchId = ?", Batch(p.getInt("pIntBatchId")));
		case "GetBatchLossesEntries":
			return Rows("SELECT ItemSrNo, FORMATDATETIME(FromTime, 'dd/MM/yyyy HH:mm') || ' - ' || FORMATDATETIME(ToTime, 'dd/MM/yyyy HH:mm') AS LossTimeDesc,"
					+ " LossReason, FORMATDATETIME(FromTime, 'dd/MM/yyyy HH:mm:ss') AS LossFromTime, FORMATDATETIME(ToTime, 'dd/MM/yyyy HH:mm:ss') AS LossToTime,"
					+ " Remarks FROM losses WHERE BatchId = ? ORDER BY ItemSrNo", Batch(p.getInt("pIntBatchId")));
		case "LossesNewEntry": {
			JSONObject row = new JSONArray(p.getString("pStrJSON")).getJSONObject(0);
			int batchId = Batch(row.getInt("BatchId"));
			Object srNo = Value("SELECT COALESCE(MAX(ItemSrNo), 0) + 1 FROM losses WHERE BatchId = ?", batchId);
			Update("INSERT INTO losses VALUES (?, ?, ?, ?, ?, ?)", batchId, srNo, row.getString("LossCode"), Time(row.getString("FromTime")),
					Time(row.getString("ToTime")), row.getString("Remarks"));
			mStrMessage = "Loss " + srNo + " saved";
			return null;
		}
		case "LossesUpdateEntry": {
			JSONObject row = new JSONArray(p.getString("pStrJSON")).getJSONObject(0);
			if (Update("UPDATE losses SET LossReason = ?, FromTime = ?, ToTime = ?, Remarks = ? WHERE BatchId = ? AND ItemSrNo = ?",
					row.getString("LossCode"), Time(row.getString("FromTime")), Time(row.getString("ToTime")), row.getString("Remarks"),
					Batch(row.getInt("BatchId")), row.getInt("ItemSrNo")) == 0)
				throw new Exception("Batch " + row.getInt("BatchId") + " has no loss " + row.getInt("ItemSrNo"));
			mStrMessage = "Loss " + row.getInt("ItemSrNo") + " updated";
			return null;
		}

		// Consumables, rods and manpower
		case "EMKNConsumableBatchInventoryNewEntry": {
			// Batch 0 is consumption received without a batch (the Cutting Section screen's)
			int batchId = p.getInt("pIntBatchId") == 0 ? 0 : Batch(p.getInt("pIntBatchId"));
			if ((Long) Value("SELECT COUNT(*) FROM consumables WHERE ItemCode = ?", p.getString("pStrItemCode")) == 0)
				throw new Exception("Unknown consumable " + p.getString("pStrItemCode"));
			Update("INSERT INTO consumption VALUES (?, ?, ?, ?, ?, ?)", batchId, p.getString("pIntSchdBatchId"), Time(p.getString("pDtmTrnDate")),
					p.getString("pStrItemCode"), p.getString("pDecQuantity"), p.optString("pStrSiteCode", null));
			mStrMessage = "Consumption saved: " + Value("SELECT SUM(Quantity) FROM consumption WHERE BatchId = ? AND ItemCode = ?", batchId,
					p.getString("pStrItemCode")) + " of " + p.getString("pStrItemCode") + " for batch " + batchId;
			return null;
		}
		case "EMKNUpdateRodConsumtion": {
			int batchId = Batch(p.getInt("pintBatchId"));
			for (String rodNo : p.getString("pstrRodNo").split(",")) {
				if (Update("UPDATE rods SET ConsumedBatchId = ? WHERE LotNo = ? AND RodNo = ? AND ConsumedBatchId IS NULL",
						batchId, p.getString("pstrLotNo"), rodNo.trim()) == 0)
					throw new Exception("Rod " + rodNo + " of lot " + p.getString("pstrLotNo") + " is not available");
			}
			mStrMessage = "Rods " + p.getString("pstrRodNo") + " loaded";
			return null;
		}
		case "ManPowerNewEntryInternal": {
			String machineCode = Machine(p.getString("MachineCode"));
			JSONArray rows = new JSONArray(p.getString("pStrJSON"));
			if (rows.length() == 0)
				throw new Exception("No operator to assign");
			for (int i = 0; i < rows.length(); i++) {
				Update("INSERT INTO manpower VALUES (?, ?, ?)", rows.getJSONObject(i).getString("EmpCode"), rows.getJSONObject(i).getString("InTime"), machineCode);
			}
			mStrMessage = rows.length() + " operator(s) assigned to " + machineCode;
			return null;
		}
		default:
			throw new Exception("Unknown method " + method);
		}
	}

	private int Batch(int batchId) throws Exception {
		if ((Long) Value("SELECT COUNT(*) FROM batches WHERE BatchId = ?", batchId) == 0)
			throw new Exception("Unknown batch " + batchId);
		return batchId;
	}

	private String Machine(String machineCode) throws Exception {
		if ((Long) Value("SELECT COUNT(*) FROM machines WHERE MachineCode = ?", machineCode) == 0)
			throw new Exception("Unknown machine " + machineCode);
		return machineCode;
	}

	// A row's values in the given columns; date-time columns are parsed from "dd/MM/yyyy HH:mm[:ss]"
	private void Insert(String table, JSONObject row, String... columns) throws Exception {
		Object[] values = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			values[i] = row.get(columns[i]);
			if (columns[i].equals("TrnDate") || columns[i].equals("HourProdTime"))
				values[i] = Time(values[i].toString());
		}
		Update("INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (?" + ", ?".repeat(columns.length - 1) + ")", values);
	}

	private PreparedStatement Prepare(String sql, Object... values) throws Exception {
		PreparedStatement statement = mConn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			statement.setObject(i + 1, values[i]);
		return statement;
	}

	private int Update(String sql, Object... values) throws Exception {
		try (PreparedStatement statement = Prepare(sql, values)) {
			return statement.executeUpdate();
		}
	}

	private Object Value(String sql, Object... values) throws Exception {
		try (PreparedStatement statement = Prepare(sql, values); ResultSet rs = statement.executeQuery()) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	// Each row a JSON object by column label; SQL NULL becomes ""
	private JSONArray Rows(String sql, Object... values) throws Exception {
		JSONArray rows = new JSONArray();
		try (PreparedStatement statement = Prepare(sql, values); ResultSet rs = statement.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				JSONObject row = new JSONObject();
				for (int i = 1; i <= meta.getColumnCount(); i++)
					row.put(meta.getColumnLabel(i), rs.getObject(i) == null ? "" : rs.getObject(i));
				rows.put(row);
			}
		}
		return rows;
	}

	private static Timestamp Time(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(text.length() > 16 ? "dd/MM/yyyy HH:mm:ss" : "dd/MM/yyyy HH:mm");
		format.setLenient(false);
		return new Timestamp(format.parse(text).getTime());
	}

	private static java.sql.Date Day(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		format.setLenient(false);
		return new java.sql.Date(format.parse(text).getTime());
	}
}
