// Stand-in for NeoForge: resolves existing resources for data generation; here it checks nothing
package net.neoforged.neoforge.common.data;
public class ExistingFileHelper {
    public ExistingFileHelper() {
    }
}
