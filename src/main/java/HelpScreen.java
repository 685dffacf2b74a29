/**
 * 这是显示帮助说明的屏幕。
 *
 */
public final class HelpScreen extends ScrollableList
{

    /**
     * 生成帮助说明浏览器
     */
    public HelpScreen(UiScreen owner)
    {
        // Screen that onBack returns to.
        this.owner = owner;
        // Title carries DateUtil.edition, as the about screen's title does.
        setTitle("帮助-" + DateUtil.edition);
        setSoftKeys(null, "返回");
        MenuItem.showLogo(this);

        // Sections are joined with \n, while lines within a section use \r.
        StringBuffer helpTextBuf = new StringBuffer();
        // The key list is plain text that is not generated from the key handling, so it must be
        // edited by hand when the key handling changes.
        helpTextBuf.append("<f=\"itemh1\">热键设置：</f>" +
            "\r<f=\"red\">1</f>：上一年        <f=\"red\">4</f>：下一年" +
            "\r<f=\"red\">2</f>：上一月        <f=\"red\">5</f>：下一月" +
            "\r<f=\"red\">3</f>：前一日        <f=\"red\">6</f>：后一日" +
            "\r<f=\"red\">7</f>：底部上翻   <f=\"red\">8</f>：底部下翻" +
            "\r<f=\"red\">9</f>：老黄历           <f=\"red\">0</f>：本日详情" +
            "\r<f=\"red\">确认键</f>：今天" +
            "\r<f=\"remark\">※如果点按底部区域，则显示本日详情。※</f>");
        helpTextBuf.append("\n");
        helpTextBuf.append("<f=\"itemh1\">日历区滑屏设置：</f>" +
            "\r <f=\"red\">上滑</f>：上月    <f=\"red\">下滑</f>：下月" +
            "\r <f=\"red\">左滑</f>：上年    <f=\"red\">右滑</f>：下年");
        helpTextBuf.append("\n");
        helpTextBuf.append("<f=\"itemh1\">屏幕滚动滑屏设置：</f>" +
            "\r <f=\"red\">上滑</f>：下翻    <f=\"red\">下滑</f>：上翻");
        helpTextBuf.append("\n");
        helpTextBuf.append("<f=\"itemh1\">时间标准：</f>" +
            "无特殊说明，以<f=\"red\">北京时</f>为准！");
        helpTextBuf.append("\n");
        // The text describes astronomical year numbering, where −211 is 212 BC because year 0
        // stands for 1 BC.
        helpTextBuf.append(
            "<f=\"itemh1\">年份说明：</f>" + "\r输入<f=\"red\">公元前212年</f>方法是<f=\"red\">-211</f>；" +
            "<f=\"red\">-4713</f>至<f=\"red\">9999</f>年有效,<f=\"red\">-722</f>年以后与实历相符。");
        helpTextBuf.append("\n");
        helpTextBuf.append("<f=\"itemh1\">版权所有：</f>云帆工坊" +
            "\r<f=\"itemh1\">官网地址：</f>www.calendar.example" +
            "\r<f=\"itemh1\">云帆交流群：</f>987654321" +
            "\r<f=\"itemh1\">Email：</f>support@mail.example");
        addTextItem(helpTextBuf.toString());
    }

    /**
     * 返回
     */
    protected final void onBack()
    {
        owner.show();
    }

    /**
     * 父级窗体
     */
    private UiScreen owner;
}
