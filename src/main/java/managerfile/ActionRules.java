package managerfile;

/** Rules of the rate-prompt scenes: switches and how many deletes trigger the prompt. */
public class ActionRules {
    public boolean enabled;
    public boolean sceneEnabled;
    public int deleteFileCount;
}
