package managerfile;

import com.manager.fs.FileEntry2;

/**
 * Header row between the sections of a file grid. It sits in the entry list like a file, carries
 * the section title as its name and is never selected.
 */
public class SectionHeaderItem extends FileEntry2 {

    public SectionHeaderItem(String title) {
        setName(title);
    }
}
