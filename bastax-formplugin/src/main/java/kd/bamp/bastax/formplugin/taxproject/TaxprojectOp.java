/*
 * Operation service plugin for the tax project bill that prepares and checks data before it is
 * saved. Before the transaction it derives the syjhjsff flag from yzjsqdff on each bill. A
 * validator checks that the tax organization is among those returned for the bill's org. It then
 * checks the date ranges in the land VAT and income tax entries: each row's start must not be
 * after its end, and ranges must not overlap. onPreparePropertys adds every field these steps
 * read, so they are loaded for the operation.
 */
package kd.bamp.bastax.formplugin.taxproject;

import java.util.Date;
import java.util.List;

import kd.bamp.bastax.common.util.DateUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class TaxprojectOp extends AbstractOperationServicePlugIn {

	/**
	 * Resource project name passed to ResManager for the messages below.
	 */
	private static final String systemType = "bamp-bastax-formplugin";

	public static final String YXQQ = "yxqq";

	public static final String YXQZ = "yxqz";

	public static final String SWYT = "swyt";

	public static final String SDSYXQQ = "sdsyxqq";

	public static final String SDSYXQZ = "sdsyxqz";

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		for (DynamicObject dyn : e.getDataEntities()) {
			setValueSyjhjsff(dyn);
		}

	}

	/**
	 * "1" sets true; "2" and any other value, including empty, set false.
	 */
	private void setValueSyjhjsff(DynamicObject dyn) {
		String yzjsqdff = dyn.getString("yzjsqdff");
		if ("1".equals(yzjsqdff)) {
			dyn.set("syjhjsff", true);
		} else if ("2".equals(yzjsqdff)) {
			dyn.set("syjhjsff", false);
		} else {
			dyn.set("syjhjsff", false);
		}

	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.getValidators().add(new AbstractValidator() {
			@Override
			public void validate() {

				// Each bill is checked on its own. A failed delegation check adds an error and
				// skips that bill's date checks, while any date error throws and stops the whole
				// operation at the first bad row.
				for (ExtendedDataEntity dataEntity : this.dataEntities) {
					DynamicObject currentObj = dataEntity.getDataEntity();
					DynamicObject org = currentObj.getDynamicObject("org");
					DynamicObject taxOrg = currentObj.getDynamicObject("taxorg");
					// 校验当前核算组织与税务组织间是否存在委托关系
					List<Long> taxOrgIds = OrgUnitServiceHelper.getAllToOrg("10", "40", org.getLong("id"));
					if (!taxOrgIds.contains(taxOrg.getLong("id"))) {
						this.addErrorMessage(dataEntity, ResManager.loadKDString("当前核算组织与税务组织间不存在委托关系，请前往“基础服务>业务单元间协作>核算组织委托税务管理”中修改核算组织与税务组织间的委托关系。",
								"TaxprojectOp_0", systemType, new Object[0]));
						continue;
					}

					// 重复区间校验
					DynamicObjectCollection tdzzsCol = currentObj.getDynamicObjectCollection("tdzzsentryentity");
					for (int i = 0; i < tdzzsCol.size(); i++) {
						DynamicObject tdzzsObj = tdzzsCol.get(i);
						Date yxqq = tdzzsObj.getDate(YXQQ);
						Date yxqz = tdzzsObj.getDate(YXQZ);
						// Rows without an end date are open-ended and skip the order check; i + 1
						// turns the index into the row number shown, so index 0 reports row 1.
						if (yxqz != null && yxqq.getTime() > yxqz.getTime()) {
							throw new KDBizException(String.format(ResManager.loadKDString(
									"土地增值税第%1$s行预征率的“有效期止/降免预征有效期止”不能小于“有效期起/降免预征有效期起”。", "TaxprojectOp_3",
									systemType, new Object[0]), i + 1));
						}

						String swyt = tdzzsObj.getString(SWYT);
						// Each row is compared with every later row, but only pairs with the same
						// swyt; a false result from checkTimeRepeat counts as an overlap.
						for (int j = i + 1; j < tdzzsCol.size(); j++) {
							DynamicObject tdzzsObjj = tdzzsCol.get(j);
							Date yxqqj = tdzzsObjj.getDate(YXQQ);
							Date yxqzj = tdzzsObjj.getDate(YXQZ);
							String swytj = tdzzsObjj.getString(SWYT);
							if (swyt.equals(swytj) && !DateUtils.checkTimeRepeat(yxqq, yxqz, yxqqj, yxqzj)) {
								throw new KDBizException(ResManager.loadKDString("土地增值税参数中，相同税务业态分录的有效期起止不能存在重叠。",
										"TaxprojectOp_1", systemType, new Object[0]));
							}
						}
					}

					DynamicObjectCollection sdsCol = currentObj.getDynamicObjectCollection("sdsentryentity");
					for (int i = 0; i < sdsCol.size(); i++) {
						DynamicObject sdsObj = sdsCol.get(i);
						Date yxqq = sdsObj.getDate(SDSYXQQ);
						Date yxqz = sdsObj.getDate(SDSYXQZ);
						if (yxqz != null && yxqq.getTime() > yxqz.getTime()) {
							throw new KDBizException(String.format(ResManager.loadKDString(
									"企业所得税第%1$s行预计毛利率的“有效期止”不能小于“有效期起”。", "TaxprojectOp_4", systemType, new Object[0]),
									i + 1));
						}

						// Unlike the land VAT rows, income tax rows are compared pairwise
						// regardless of any type.
						for (int j = i + 1; j < sdsCol.size(); j++) {
							DynamicObject sdsObjj = sdsCol.get(j);
							Date sdsyxqq = sdsObjj.getDate(SDSYXQQ);
							Date sdsyxqz = sdsObjj.getDate(SDSYXQZ);
							if (!DateUtils.checkTimeRepeat(yxqq, yxqz, sdsyxqq, sdsyxqz)) {
								throw new KDBizException(ResManager.loadKDString("企业所得税参数中，分录的有效期起止不能存在重叠。",
										"TaxprojectOp_2", systemType, new Object[0]));
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		List<String> keys = e.getFieldKeys();
		addKeys(keys);
	}

	/**
	 * Lists every field the validator and setValueSyjhjsff read, including entry fields in
	 * "entry.field" form, so they are loaded for the operation.
	 */
	private void addKeys(List<String> keys) {
		keys.add("org");
		keys.add("taxorg");
		keys.add("tdzzsentryentity.yxqq");
		keys.add("tdzzsentryentity.yxqz");
		keys.add("tdzzsentryentity.swyt");
		keys.add("sdsentryentity.sdsyxqq");
		keys.add("sdsentryentity.sdsyxqz");
		keys.add("syjhjsff");
		keys.add("yzjsqdff");

	}

}
