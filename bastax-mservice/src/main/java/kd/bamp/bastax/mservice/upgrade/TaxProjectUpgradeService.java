/*
 * Upgrade step that fills the fyzjsqdff column of t_bastax_taxproject from fsyjhjsff. After the
 * upgrade SQL runs, rows whose fyzjsqdff is not "1" or "2" are read, each gets a new value, and
 * all updates run as one batch on the basedata route.
 */
package kd.bamp.bastax.mservice.upgrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.util.ExceptionUtils;

/**
 * 升级服务类
 */
public class TaxProjectUpgradeService implements IUpgradeService {
	private Log LOGGER = LogFactory.getLog(TaxProjectUpgradeService.class);
	//查询待升级数据
	private static final String SQL_QUERY_ALL = "select fid,fsyjhjsff from t_bastax_taxproject where fyzjsqdff not in('1','2')";
	//修改实体数据
	private static final String SQL_UPDATE = "update t_bastax_taxproject set fyzjsqdff = ? where fid = ?";

	@Override
	public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
		// Rows already holding "1" or "2" are left out by the query, so running the step again
		// only touches rows still unset.
		Map<Long, Boolean>  allData = getAllData();
		List<Object[]> paramList = buildParams(allData);

		// When no row needs updating, no batch is sent; the returned UpgradeResult is the same
		// either way.
		if(paramList.size() > 0){
			DB.executeBatch(DBRoute.basedata, SQL_UPDATE, paramList);
		}
		return new UpgradeResult();
	}

	/**
	 * 获取升级数据
	 */
	private Map<Long, Boolean> getAllData() {
		Map<Long, Boolean> map = new HashMap<>(64);
		try (DataSet ds = DB.queryDataSet("TaxProjectUpgradeService", DBRoute.basedata, SQL_QUERY_ALL)) {
			while(ds.hasNext()) {
				Row row = ds.next();
				Long id = row.getLong("fid");
				// A null fsyjhjsff is kept in the map as null and handled in buildParams.
				Boolean b = row.getBoolean("fsyjhjsff");
				map.put(id, b);
			}
		} catch (Exception e) {
			// A query failure is logged and raised, so the upgrade step fails instead of updating
			// only part of the rows.
			LOGGER.error(ExceptionUtils.getExceptionStackTraceMessage(e));
			throw e;
		}
		return map;
	}

	/**
	 * 设置修改的参数
	 */
	private List<Object[]> buildParams(Map<Long, Boolean> paramMap) {
		List<Object[]> list = new ArrayList<>(50);
		for (Map.Entry<Long, Boolean> entry : paramMap.entrySet()) {
			Long id = entry.getKey();
			Boolean b = entry.getValue();
			Object[] params = new Object[2];
			params[1] = id;
			// True maps to "1"; false and null both map to "2". For example, fid 10 with true
			// becomes the parameters {"1", 10}, in the value-then-id order that SQL_UPDATE
			// expects.
			if(b == null || !b){
				params[0] = "2";
			}else {
				params[0] = "1";
			}
			list.add(params);
		}
		return list;
	}

}
