package edu.belsavel.util.datastructures;

public class HelperFactoryExample {

	//What's going on in this class?  We've got a set of very abstract types
	//declared in order to state relationships between classes.  We have 
	//{@link NotSawHelper} (used for illustration),  {@link Saw} and 
	//{@link SharpSaw} which provides the key functionality, and {@link Tree},
	//{@link Hardwood} and {@link Oak} as inputs.

	//What do we want to implement?  A map that tells us which Saws to use for a
	//given TYPE of Tree.

	public static class Tree {}
	public static class Hardwood extends Tree {}
	public static class Oak extends Hardwood {}

	/**
	 * Used to illustrate how unrelated objects can be contained
	 */
	public interface NotSawHelper<T extends Tree> {}
	public interface Saw<T extends Tree> { 
		public void cut();
	}
	public interface SharpSaw<T extends Hardwood> extends Saw<T> {}

	/**
	 * This factory cannot be passed to fHelper.setHelper, since its helper type is not a Saw.
	 */
	private static HelperFactory<NotSawHelper<Tree>, Tree> fNotSawHelperFactory = new HelperFactory<NotSawHelper<Tree>, Tree>() {
		@Override
		public NotSawHelper<Tree> makeInstance(Tree t) {
			return null;
		}
	};

	private static HelperFactory<Saw<Tree>, Hardwood> fTree_Hardwood_SawFactory = 
			new HelperFactory<Saw<Tree>, Hardwood>() {
		@Override
		public Saw<Tree> makeInstance(Hardwood hardwood) {
			return () -> System.out.println("Tree saw for hardwood cuts");
		}
	};

	private static HelperFactory<Saw<Hardwood>, Hardwood> fHardwood_SawFactory = 
			new HelperFactory<Saw<Hardwood>, Hardwood>() {
		@Override
		public Saw<Hardwood> makeInstance(Hardwood hardwood) {
			return () -> System.out.println("Hardwood saw cuts");
		}
	};

	private static HelperFactory<SharpSaw<Hardwood>, Hardwood> fHardwood_SharpSawFactory = 
			new HelperFactory<SharpSaw<Hardwood>, Hardwood>() {
		@Override
		public SharpSaw<Hardwood> makeInstance(Hardwood hardwood) {
			return () -> System.out.println("Sharp hardwood saw cuts");
		}
	};

	private static HelperFactory<SharpSaw<Oak>, Oak> fOak_SharpSawFactory = 
			new HelperFactory<SharpSaw<Oak>, Oak>() {
		@Override
		public SharpSaw<Oak> makeInstance(Oak oak) {
			return () -> System.out.println("Sharp oak saw cuts");
		}
	};

	private static HelperFactory<Saw<Tree>, Tree> fTreeSawFactory = 
			new HelperFactory<Saw<Tree>, Tree>() {
		@Override
		public Saw<Tree> makeInstance(Tree t) {
			return () -> System.out.println("Tree saw cuts");
		}
	};

    /**
     * A class without its own entry gets the factory of its nearest registered superclass, or
     * fTreeSawFactory when none is registered.
     */
    public HelperMap<Saw<?>, Tree> fHelper = new HelperMap<Saw<?>, HelperFactoryExample.Tree>(Saw.class,fTreeSawFactory);


	/**
	 * Dispatch uses the runtime class of t, not its declared type.
	 */
	public void cutTree(Tree t) {
		fHelper.getHelper(t).cut();
	}

	public void cutOak(Oak o) {
		fHelper.getHelper(o).cut();

	}

	public void setSaws() {
		fHelper.setHelper(Tree.class,fTreeSawFactory);
		// This compiles because setHelper accepts any subclass of the factory's input type. Here a
		// Tree factory is used for Hardwood.
		fHelper.setHelper(Hardwood.class,fTreeSawFactory);
		fHelper.setHelper(Hardwood.class,fHardwood_SawFactory);
		fHelper.setHelper(Hardwood.class,fHardwood_SharpSawFactory);
		// The factory's input type is Hardwood, and Oak qualifies as a subclass.
		fHelper.setHelper(Oak.class,fHardwood_SharpSawFactory);
		fHelper.setHelper(Oak.class,fOak_SharpSawFactory);
		// Later registrations replace earlier ones. Hardwood ends with fTree_Hardwood_SawFactory,
		// Oak with fOak_SharpSawFactory, and Tree with fTreeSawFactory.
		fHelper.setHelper(Hardwood.class,fTree_Hardwood_SawFactory);
		
		fHelper.getHelper(new Hardwood()).cut();
		fTreeSawFactory.makeInstance(null).cut();
		fTree_Hardwood_SawFactory.makeInstance(null).cut();
	}

	public static void main(String[] args) {
		new HelperFactoryExample().setSaws();
	}

}
