/*
 * Builds a read-only form of label and value rows for one kind of record, picked by the tn
 * argument. Each case reads the static current object of the matching bean class, so that object
 * must be set before this page creates its view, or the first field access throws
 * NullPointerException. Each labelText call appends one row to the llSx container, so rows appear
 * in call order. A tn matching no case leaves the container empty.
 */
package com.meldarix.sem.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meldarix.sem.R;
import com.meldarix.sem.bean.PaymentRecord;
import com.meldarix.sem.bean.SealRequest;
import com.meldarix.sem.bean.StockInSlip;
import com.meldarix.sem.bean.StockOutSlip;
import com.meldarix.sem.bean.Bill;
import com.meldarix.sem.bean.RequestBill;
import com.meldarix.sem.bean.SealBill;
import com.meldarix.sem.bean.SealUsage;
import com.meldarix.sem.bean.Contract;
import com.meldarix.sem.bean.MaterialPlan;
import com.meldarix.sem.bean.SettlementSlip;
import com.meldarix.sem.bean.Certificate;
import com.meldarix.sem.bean.CertificateUsage;
import com.meldarix.sem.bean.FundPlan;

import java.text.DecimalFormat;

public class DanSx extends Fragment {
    private String tn;
    /**
     * The container that every labelText row is added to; it is set in onCreateView before any row
     * is built.
     */
    LinearLayout sx;
    public static DanSx newInstance(String tn)
    {
        DanSx sx = new DanSx();
        // Kept in the arguments, so a page that the system recreates still has it.
        Bundle args = new Bundle();
        args.putString("tn", tn);
        sx.setArguments(args);
        return sx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dan_sx, container, false);
        sx = layout.findViewById(R.id.llSx);
        // Formats a fraction as a percentage with two decimals, for example 0.13 becomes "13.00%",
        // and 0.055 becomes "5.50%".
        DecimalFormat df2 = new DecimalFormat("0.00%");
        this.tn = getArguments().getString("tn");
        // A null tn would make this String switch throw NullPointerException; newInstance always
        // stores the value it was given.
        switch (this.tn)
        {
            // Only the tax rate goes through df2; the other values, amounts included, go through
            // labelText's string conversion as they are.
            case "合同":
                Contract contract = Contract.current;
                labelText("工程名称", contract.工程名称);
                labelText("合同类别", contract.类别);
                labelText("合同编号", contract.编号);
                labelText("合同名称", contract.主题);
                labelText("甲方", contract.甲方);
                labelText("乙方", contract.乙方);
                labelText("乙方经办人", contract.乙方经办人);
                labelText("分包范围", contract.分包范围);
                labelText("招标方式", contract.招标方式);
                labelText("合同摘要", contract.备注);
                labelText("开始日期", contract.开始日期);
                labelText("结束日期", contract.结束日期);
                labelText("合同工期", contract.工期);
                labelText("税前金额", contract.金额);
                labelText("税率", df2.format(contract.税率));
                labelText("税额", contract.税额);
                labelText("合同金额", contract.合价);
                // Passed raw, so a double such as 0.3 shows as "0.3" rather than as a percentage.
                labelText("约付比例", contract.签订付款率);
                labelText("约付次数", contract.约付次数);
                labelText("附件", contract.附件);
                break;
            // The two slip cases below build eight rows each, in the same order of labels.
            case "发料单":
                StockOutSlip stockOutSlip = StockOutSlip.current;
                labelText("类别", stockOutSlip.类别);
                labelText("工程名称", stockOutSlip.工程简称);
                labelText("部位名称", stockOutSlip.部位名称);
                labelText("领料单位", stockOutSlip.领料单位);
                labelText("金额", stockOutSlip.金额);
                labelText("税额", stockOutSlip.税额);
                labelText("合价", stockOutSlip.总金额);
                labelText("备注", stockOutSlip.备注);
                break;
            case "收料单":
                StockInSlip stockInSlip = StockInSlip.current;
                labelText("类别", stockInSlip.类别);
                labelText("工程名称", stockInSlip.工程简称);
                labelText("部位名称", stockInSlip.部位名称);
                labelText("领料单位", stockInSlip.供方名称);
                labelText("金额", stockInSlip.金额);
                labelText("税额", stockInSlip.税额);
                labelText("合价", stockInSlip.总金额);
                labelText("备注", stockInSlip.备注);
                break;
            // Three rates in this case are shown as percentages through df2; the rest show their
            // plain string form.
            case "付审单":
                PaymentRecord pay = PaymentRecord.current;
                labelText("工程名称", pay.工程名称);
                labelText("供方名称", pay.供方名称);
                labelText("合同类别", pay.合同类别);
                labelText("合同编号", pay.合同编号);
                labelText("合同名称", pay.主题);
                labelText("合同金额", pay.合同额);
                labelText("合同约付率", df2.format(pay.合同约付率));
                labelText("合同结算额", pay.合同结算);
                labelText("累计付款额", pay.合同付款);
                labelText("结算付款率", df2.format(pay.结算付率));
                labelText("合同付款率", df2.format(pay.合同付率));
                labelText("欠款", pay.合同欠款);
                labelText("合同付次", pay.合同付次);
                labelText("付款阶段", pay.付款阶段);
                labelText("结算单号", pay.结算单号);
                labelText("资金计划", pay.资金计划);
                // Not passed through df2, so 0.13 shows as "0.13" while the rates above show
                // "13.00%".
                labelText("税率", pay.税率);
                labelText("税额", pay.税额);
                labelText("计划付款", pay.计划付款);
                labelText("审批付款", pay.审批付款);
                labelText("实际付款", pay.实际付款);
                labelText("付款方式", pay.付款方式);
                labelText("附件", pay.附件);
                labelText("备注", pay.备注);
                break;

            // Builds six rows from SettlementSlip.current.
            case "结审单":
                SettlementSlip settlementSlip = SettlementSlip.current;
                labelText("工程名称", settlementSlip.工程简称);
                labelText("主题", settlementSlip.主题);
                labelText("供方名称", settlementSlip.供方名称);
                labelText("合同编号", settlementSlip.合同编号);
                labelText("本次结算", settlementSlip.本次结算);
                labelText("备注", settlementSlip.备注);
                break;

            case "作单":
                SealRequest sealRequest = SealRequest.current;
                labelText("工作名称", sealRequest.工作名称);
                labelText("年月", sealRequest.月);
                labelText("单位名称", sealRequest.分子简称);
                labelText("工程名称", sealRequest.工程名称);
                labelText("分部分项", sealRequest.部项全称);
                labelText("摘要", sealRequest.摘要);
                labelText("备注", sealRequest.备注);
                break;
            // Case labels must match the tn string exactly, character for character, or no rows
            // are built.
            case "单":
                Bill bill = Bill.current;
                labelText("类别", bill.类别);
                labelText("摘要", bill.摘要);
                labelText("合价", bill.合价);
                labelText("备注", bill.备注);
                break;
            // Builds six rows from RequestBill.current; the number of days is shown as its plain
            // string form.
            case "单请":
                RequestBill requestBill = RequestBill.current;
                labelText("类别", requestBill.类别);
                labelText("事由", requestBill.事由);
                labelText("开始时间", requestBill.开始日期);
                labelText("结束时间", requestBill.结束日期);
                labelText("天数", requestBill.天数);
                labelText("备注", requestBill.备注);
                break;
            // Builds five rows; labelText adds one row per call, so a repeated label gives a
            // repeated row.
            case "证件":
                Certificate certificate = Certificate.current;
                labelText("类别", certificate.类别);
                labelText("编号", certificate.编号);
                labelText("名称", certificate.名称);
                labelText("编号", certificate.编号);
                labelText("备注", certificate.备注);
                break;
            // Builds three rows from SealBill.current.
            case "印章":
                SealBill sealBill = SealBill.current;
                labelText("编号", sealBill.编号);
                labelText("名称", sealBill.名称);
                labelText("备注", sealBill.备注);
                break;
            // Builds ten rows from SealUsage.current, ending with its 附件 value.
            case "印章使用":
                SealUsage sealUsage = SealUsage.current;
                labelText("制单日期", sealUsage.日期);
                labelText("用印编号", sealUsage.编号);
                labelText("用印类别", sealUsage.类别);
                labelText("单位名称", sealUsage.分子简称);
                labelText("部门", sealUsage.部门);
                labelText("经办人", sealUsage.经办人);
                labelText("印章名称", sealUsage.名称);
                labelText("用印内容", sealUsage.备注);
                labelText("份数", sealUsage.份数);
                labelText("附件", sealUsage.附件);
                break;
            // Builds three rows from CertificateUsage.current.
            case "证件使用":
                CertificateUsage certificateUsage = CertificateUsage.current;
                labelText("类别", certificateUsage.类别);
                labelText("编号", certificateUsage.编号);
                labelText("备注", certificateUsage.备注);
                break;
            // Builds eight rows from MaterialPlan.current, amounts included.
            case "材料计划":
                MaterialPlan materialPlan = MaterialPlan.current;
                labelText("类别", materialPlan.类别);
                labelText("工程名称", materialPlan.工程名称);
                labelText("部位名称", materialPlan.部位名称);
                labelText("供方名称", materialPlan.供方名称);
                labelText("金额", materialPlan.金额);
                labelText("税额", materialPlan.税额);
                labelText("合价", materialPlan.合价);
                labelText("备注", materialPlan.备注);
                break;
            // The rows follow the order of these calls, not the order the fields are declared in
            // FundPlan.
            case "资金计划":
                FundPlan fundPlan = FundPlan.current;
                labelText("工程名称", fundPlan.工程名称);
                labelText("填报单位", fundPlan.分子简称);
                labelText("计划期间", fundPlan.期名);
                labelText("期初余额", fundPlan.期初余额);
                labelText("预计收款", fundPlan.预计收款);
                labelText("可用资金", fundPlan.可用资金);
                labelText("计划付款", fundPlan.计划付款);
                labelText("审批付款", fundPlan.审批付款);
                labelText("期末余额", fundPlan.期末余额);
                labelText("明细", fundPlan.项资);
                labelText("备注", fundPlan.备注);
                // A boolean shows as the text "true" or "false".
                labelText("生效", fundPlan.生效);
                labelText("附件", fundPlan.附件);
                break;
        }
        return layout;
    }
    /**
     * Adds one horizontal row to the container: a fixed-width label followed by a value box that
     * takes the rest of the width. Each call creates new views, so calling it twice for the same
     * field shows two rows.
     */
    void labelText(String label, Object content)
    {
        Context context = getContext();
        LinearLayout ll = new LinearLayout(context);
        // A default LinearLayout lays out horizontally, so the label and value sit side by side
        // across the full width.
        ActionBar.LayoutParams llParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(llParams);
        TextView tv = new TextView(context);
        tv.setText(label);
        // The 190 width and the 30 margins are raw pixel values, so the label column looks
        // narrower on denser screens.
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(190,LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.setMarginStart(30);
        tv.setLayoutParams(tvParams);
        ll.addView(tv);

        EditText et = new EditText(context);
        // Concatenating with "" gives each object's own string form: 1500.0 becomes "1500.0", an
        // int 3 becomes "3", and null becomes an empty box.
        et.setText(content != null ? content + "" : "");
        // Without a key listener the box accepts no typing, so it only displays the value.
        et.setKeyListener(null);
        LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        etParams.setMarginEnd(30);
        et.setLayoutParams(etParams);
        ll.addView(et);

        sx.addView(ll);
    }
}
