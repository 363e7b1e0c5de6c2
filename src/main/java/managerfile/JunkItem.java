/*
 * Junk result entry of item type 1; the constructor passes its checked argument to setChecked.
 */
package managerfile;

public class JunkItem extends AnalysisResult2 {
    //是否勾选
	boolean checked =false;
    public JunkItem(String name,boolean checked) {
        super("junk",name);
        setItemType(1);
        setChecked(checked);

    }	


}
