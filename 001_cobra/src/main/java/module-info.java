/**
 * Declares the module: it depends on Gson and exposes one package.
 */
module edu.belsavel.cobra {

    // Gson must be on the module path, or module resolution fails.
    requires com.google.gson;

    // Packages not exported here cannot be accessed from other modules.
    exports edu.belsavel.cobra;
}
