package ir.dordezo.IRFDA.utility;

// Subclass of the provider under the app's own name; adds no behaviour.
public class GenericFileProvider extends androidx.core.content.FileProvider {}
