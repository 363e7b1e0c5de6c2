/*
 * Result entry that holds a CardData config in a public field; its constructor passes null for
 * both super arguments.
 */
package managerfile;

public class ModuleItem extends AnalysisResult2 {
	
	public CardData config;
    
  
    protected ModuleItem() {
    	super(null,null);
    }

}
