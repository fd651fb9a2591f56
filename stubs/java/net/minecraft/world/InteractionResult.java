// Stand-in for Minecraft's InteractionResult: the outcome of a use or interaction.
package net.minecraft.world;
public sealed interface InteractionResult permits InteractionResult.Success, InteractionResult.Fail, InteractionResult.Pass {
	Success SUCCESS=new Success();
	Fail FAIL=new Fail();
	Pass PASS=new Pass();
	record Success() implements InteractionResult {}
	record Fail() implements InteractionResult {}
	record Pass() implements InteractionResult {}
}
