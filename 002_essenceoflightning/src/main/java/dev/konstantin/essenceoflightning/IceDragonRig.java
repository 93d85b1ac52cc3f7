/*
 * Loads the bundled Ice Dragon model resource once, at class initialisation, into three immutable
 * tables: a flat cube list, a name-to-index map and named poses. Each pose holds one transform per
 * cube. pose() starts from a copy of the "ground" pose and builds one animation frame in layers:
 * phase-specific blends, looping keyframe cycles and timed keyframe sequences first, then
 * procedural bobbing, head look and tail sway, and finally secondary() motion. companionPose()
 * adjusts a finished pose, and matrices() turns a pose into accumulated bone matrices. The
 * "ground" pose and the bone names used by index lookups must exist in the resource, or those
 * lookups fail.
 */
package dev.konstantin.essenceoflightning;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/** Ice Dragon rig and pose animation, loaded from the bundled JSON model. */
public final class IceDragonRig {
	public static final float SIZE_REDUCTION = 0.85F; public static final float ORIGINAL_RENDER_SIZE = 10; public static final float SCALE = 2.8333333F;
	/**
	 * One bone's local state: position offset, rotation and per-axis scale. Cube rest transforms
	 * are converted from degrees at load, but pose entries are stored exactly as read.
	 */
	public record Transform(float x,float y,float z,float rx,float ry,float rz,float sx,float sy,float sz){
		/**
		 * Position and scale are interpolated linearly, while rotations go through angle(), so
		 * each turns the short way around the circle.
		 */
		public Transform mix(Transform target,float t){return new Transform(lerp(x,target.x,t),lerp(y,target.y,t),lerp(z,target.z,t),angle(rx,target.rx,t),angle(ry,target.ry,t),angle(rz,target.rz,t),lerp(sx,target.sx,t),lerp(sy,target.sy,t),lerp(sz,target.sz,t));}
		/**
		 * Offsets position and rotation but keeps scale, so procedural layers never resize a bone.
		 */
		public Transform add(float px,float py,float pz,float arx,float ary,float arz){return new Transform(x+px,y+py,z+pz,rx+arx,ry+ary,rz+arz,sx,sy,sz);}
	}
	/**
	 * parent is an index into CUBES, with -1 for a root; dimensions and offset always hold three
	 * values.
	 */
	public record Cube(String name,int parent,float[]dimensions,float[]offset,int u,int v,boolean mirror,float inflate,boolean hidden,Transform transform){}
	/**
	 * Filled by the static initialiser; a missing resource becomes an ExceptionInInitializerError.
	 * Any cube a pose omits falls back to that cube's rest transform.
	 */
	public static final List<Cube> CUBES; public static final Map<String,Integer> INDEX; public static final Map<String,Transform[]> POSES;
	static { try(InputStream in=IceDragonRig.class.getClassLoader().getResourceAsStream("assets/essenceoflightning/models/entity/iceandfire_ice_dragon.json")){ if(in==null) throw new IOException("Missing original Ice Dragon rig"); JsonObject root=JsonParser.parseReader(new InputStreamReader(in,StandardCharsets.UTF_8)).getAsJsonObject(); List<Cube> cubes=new ArrayList<>(); Map<String,Integer> index=new LinkedHashMap<>(); read(root.getAsJsonArray("cubes"),-1,cubes,index); CUBES=List.copyOf(cubes); INDEX=Map.copyOf(index); Map<String,Transform[]> poses=new HashMap<>(); for(Map.Entry<String,JsonElement> pose:root.getAsJsonObject("poses").entrySet()){ Transform[] values=new Transform[CUBES.size()]; for(int i=0;i<values.length;i++){ Cube cube=CUBES.get(i); JsonArray raw=pose.getValue().getAsJsonObject().getAsJsonArray(cube.name); values[i]=raw==null?cube.transform:new Transform(v(raw,0),v(raw,1),v(raw,2),v(raw,3),v(raw,4),v(raw,5),v(raw,6),v(raw,7),v(raw,8)); } poses.put(pose.getKey(),values); } POSES=Map.copyOf(poses); }
		catch(IOException e){ throw new ExceptionInInitializerError(e); }}
	/**
	 * Walks the cube tree depth-first, assigning each id before recursing, so a parent always has
	 * a smaller index than its children; matrices() depends on this. A repeated name overwrites
	 * the earlier INDEX entry, but both cubes stay in CUBES.
	 */
	private static void read(JsonArray array,int parent,List<Cube> cubes,Map<String,Integer> index){ for(JsonElement element:array){ JsonObject cube=element.getAsJsonObject(); JsonArray p=cube.getAsJsonArray("position"),r=cube.getAsJsonArray("rotation"),s=cube.getAsJsonArray("scale"),tex=cube.getAsJsonArray("txOffset"); String name=cube.get("name").getAsString(); int id=cubes.size(); index.put(name,id); cubes.add(new Cube(name,parent,vector(cube,"dimensions"),vector(cube,"offset"),tex.get(0).getAsInt(),tex.get(1).getAsInt(),cube.get("txMirror").getAsBoolean(),cube.get("mcScale").getAsFloat(),cube.get("hidden").getAsBoolean(),new Transform(v(p,0),v(p,1),v(p,2),radians(v(r,0)),radians(v(r,1)),radians(v(r,2)),v(s,0),v(s,1),v(s,2)))); read(cube.getAsJsonArray("children"),id,cubes,index); }}
	private static float[] vector(JsonObject cube,String name){JsonArray a=cube.getAsJsonArray(name); return new float[]{v(a,0),v(a,1),v(a,2)};} private static float v(JsonArray a,int i){return a.get(i).getAsFloat();} private static float radians(float degrees){return degrees*Mth.PI/180F;}
	/**
	 * angle() wraps the difference into [-π, π] first: from 0.1 toward 6.2, d = 6.1 - 2π ≈ -0.183,
	 * so the result moves backwards. ease() is smoothstep on a clamped input: ease(0.25) = 0.0625
	 * × 2.5 = 0.15625.
	 */
	private static float lerp(float a,float b,float t){return a+(b-a)*t;} private static float angle(float a,float b,float t){float d=(b-a)%Mth.TWO_PI; if(d>Mth.PI)d-=Mth.TWO_PI; if(d<-Mth.PI)d+=Mth.TWO_PI; return a+d*t;} private static float clamp(float v){return Math.max(0F,Math.min(1F,v));} private static float ease(float v){v=clamp(v); return v*v*(3F-2F*v);}
	/**
	 * An unknown pose name leaves values unchanged, and strength is clamped to [0, 1].
	 */
	private static void blend(Transform[] values,String name,float strength){Transform[] pose=POSES.get(name); if(pose==null)return; for(int i=0;i<values.length;i++)values[i]=values[i].mix(pose[i],clamp(strength));}
	/**
	 * Catmull-Rom from b (t=0) to c (t=1), clamped to the b..c range widened by 8% of the gap to
	 * limit overshoot: for b=0 and c=10 the result stays within about [-0.8, 10.8].
	 */
	private static float spline(float a,float b,float c,float d,float t){float result=0.5F*(2F*b+(-a+c)*t+(2F*a-5F*b+4F*c-d)*t*t+(-a+3F*b-3F*c+d)*t*t*t); float tolerance=Math.abs(c-b)*0.08F+0.0001F; return Math.max(Math.min(b,c)-tolerance,Math.min(Math.max(b,c)+tolerance,result));}
	/**
	 * Returns value rewritten as the equivalent angle within π of previous.
	 */
	private static float near(float previous,float value){return angle(previous,value,1F);}
	/**
	 * Rotation keys are unwrapped relative to b, so the spline never crosses the ±π seam the long
	 * way.
	 */
	private static Transform cubic(Transform a,Transform b,Transform c,Transform d,float t){return new Transform(spline(a.x,b.x,c.x,d.x,t),spline(a.y,b.y,c.y,d.y,t),spline(a.z,b.z,c.z,d.z,t),spline(near(b.rx,a.rx),b.rx,near(b.rx,c.rx),near(b.rx,d.rx),t),spline(near(b.ry,a.ry),b.ry,near(b.ry,c.ry),near(b.ry,d.ry),t),spline(near(b.rz,a.rz),b.rz,near(b.rz,c.rz),near(b.rz,d.rz),t),spline(a.sx,b.sx,c.sx,d.sx,t),spline(a.sy,b.sy,c.sy,d.sy,t),spline(a.sz,b.sz,c.sz,d.sz,t));}
	/**
	 * Frames are named name1..nameCount; floorMod wraps negative indices, so frame -2 of 4
	 * resolves to name3.
	 */
	private static Transform[] frame(String name,int frame,int count){return POSES.get(name+(Math.floorMod(frame,count)+1));}
	/**
	 * Each keyframe lasts 10 ticks, and the double modulo keeps negative ages in range. With count
	 * 4 and ageInTicks 37, position is 3.7, so the result blends walk3→walk4 at t=0.7, using walk2
	 * and walk1 as outer control points.
	 */
	private static void cycle(Transform[] values,String name,int count,float ageInTicks,float strength){float position=(((ageInTicks%(count*10))+count*10)%(count*10))/10F; int base=(int)position; float t=position-base; Transform[] previous=frame(name,base-2,count),before=frame(name,base-1,count),current=frame(name,base,count),next=frame(name,base+1,count); for(int i=0;i<values.length;i++)values[i]=values[i].mix(cubic(previous[i],before[i],current[i],next[i],t),strength);}
	/**
	 * Unknown names are silently skipped.
	 */
	private static void add(Transform[] values,String name,float y,float rx,float ry,float rz){Integer index=INDEX.get(name); if(index!=null)values[index]=values[index].add(0F,y,0F,rx,ry,rz);}
	/**
	 * Warps each 60-tick loop so the first 38% of real time covers the first half of the cycle.
	 * Age 11.4 maps to 15, and age 30 maps to about 35.8.
	 */
	private static float flightClock(float ageInTicks){ float cycle=((ageInTicks%60F)+60F)%60F/60F; cycle=cycle<0.38F?(cycle/0.38F)*0.5F:0.5F+((cycle-0.38F)/0.62F)*0.5F; return ((float)Math.floor(ageInTicks/60F))*60F+cycle*60F; }
	/**
	 * Sleeping and waking get no secondary motion. pulse completes one sine period every 60 ticks,
	 * the same length as the flightClock loop.
	 */
	private static void secondary(Transform[] p,FireDragonFight.Phase phase,float phaseAge,float t,float armSwing,boolean water){boolean wings=!water&&(phase==FireDragonFight.Phase.FLYING||phase==FireDragonFight.Phase.HOVER_BLAST||phase==FireDragonFight.Phase.SCORCH_STREAM||phase==FireDragonFight.Phase.TACKLE); if(phase==FireDragonFight.Phase.SLEEPING||phase==FireDragonFight.Phase.WAKING)return; float pulse=t*Mth.PI/30F,motion=clamp(armSwing*4F); if(wings){ add(p,"BodyUpper",(float)Math.sin(pulse+0.25F)*0.36F,(float)Math.sin(pulse)*0.018F,0F,(float)Math.sin(pulse*.5F)*0.008F); add(p,"BodyLower",0F,(float)Math.sin(pulse-.5F)*0.025F,0F,0F);
		// side flips the sign, so the left and right wings move as mirror images; each finger lags
		// 0.14 radians of phase behind the previous one.
		for(int side:new int[]{-1,1}){String s=side<0?"R":"L"; add(p,"arm"+s+"2",0F,0F,side*(float)Math.sin(pulse-.65F)*0.045F,side*(float)Math.sin(pulse-.65F)*0.10F); for(int finger=1;finger<=4;finger++) add(p,"finger"+s+finger+".1",0F,0F,0F,side*(float)Math.sin(pulse-.90F-finger*.14F)*0.035F);} }
		// Sway grows 22% per tail segment, and the phase lags along the tail. On the ground it is
		// scaled by motion, so a standing dragon's tail stays still here.
		int n=0; for(String name:new String[]{"Tail1","Tail2","Tail3","Tail4","Tail5"}){ float amount=(wings?0.035F:0.018F*motion)*(1F+n*.22F); add(p,name,0F,(float)Math.sin(pulse-n*.55F)*amount*.45F,(float)Math.sin(pulse*.78F-n*.6F)*amount,0F); n++; }
		// The body dip rises and falls as a sine over phaseAge 15–25, peaking at 20.
		if(phase==FireDragonFight.Phase.BITE){ float bite=(float)Math.sin(Math.PI*clamp((phaseAge-15F)/10F)); add(p,"BodyUpper",0F,-bite*.028F,0F,0F); add(p,"BodyLower",0F,bite*.025F,0F,0F); }}
	/**
	 * Plays the attack on a fresh ground copy, then adds only its difference from ground onto the
	 * neck, head and jaw. The attack therefore rides on top of the flight pose instead of
	 * replacing the body.
	 */
	private static void relativeAttack(Transform[] target,float age,String[] frames,int[] durations){Transform[] result=POSES.get("ground").clone();sequence(result,age,frames,durations);for(String name:new String[]{"Neck1","Neck2","Neck3","Head","HeadFront","Jaw"}){int i=INDEX.get(name);Transform a=result[i],b=POSES.get("ground")[i];target[i]=target[i].add(a.x-b.x,a.y-b.y,a.z-b.z,a.rx-b.rx,a.ry-b.ry,a.rz-b.rz);}}
	/**
	 * Every sequence starts from ground, and each segment eases over its duration. While a segment
	 * is active, values is overwritten entirely; past the total duration, values becomes plain
	 * ground. Example: BITE at phaseAge 12 is in segment two, t = ease(0.4) = 0.352 from bite1
	 * toward bite2.
	 */
	private static void sequence(Transform[] values,float age,String[] frames,int[] durations){Transform[] previous=POSES.get("ground"); int offset=0; for(int i=0;i<frames.length;i++){Transform[] next=POSES.get(frames[i]);if(age<=offset+durations[i]){float t=ease((age-offset)/durations[i]);for(int j=0;j<values.length;j++)values[j]=previous[j].mix(next[j],t);return;}previous=next;offset+=durations[i];}System.arraycopy(POSES.get("ground"),0,values,0,values.length);}
	public static Transform[] pose(FireDragonFight.Phase phase,float phaseAge,float ageInTicks,float walk,float armSwing,float yaw,float pitch,float deathTime,boolean water){
		// The clone keeps the shared ground pose unmodified; the Transforms themselves are
		// immutable records.
		Transform[] p=POSES.get("ground").clone();float motion=clamp(armSwing*4F);
		// Branches in priority order: sleeping, waking, water, airborne phases, then ground
		// phases.
		if(phase==FireDragonFight.Phase.SLEEPING)blend(p,"sleeping",1F);
		else if(phase==FireDragonFight.Phase.WAKING){blend(p,"sleeping",1F-ease(phaseAge/16F));if(phaseAge>0)sequence(p,phaseAge,new String[]{"roar1","roar2","roar3","ground"},new int[]{10,10,10,10});blend(p,"sleeping",1F-ease(phaseAge/16F));}
		else if(water){blend(p,"flying",1F);cycle(p,"swim",5,ageInTicks,1F);}
		else if(phase==FireDragonFight.Phase.FLYING||phase==FireDragonFight.Phase.HOVER_BLAST||phase==FireDragonFight.Phase.SCORCH_STREAM||phase==FireDragonFight.Phase.TACKLE){
			// Tackle and hover have their own base poses, and the flight cycle is layered at 0.93
			// strength on the warped flightClock time.
			blend(p,phase==FireDragonFight.Phase.TACKLE?"attack_tackle":phase==FireDragonFight.Phase.HOVER_BLAST?"hovering":"flying",1F);cycle(p,"flight",6,flightClock(ageInTicks),0.93F);
			// phaseAge % 30 loops the charge, matching the 10+10+5+5 tick durations.
			if(phase==FireDragonFight.Phase.HOVER_BLAST)relativeAttack(p,phaseAge%30F,new String[]{"attack_blast_charge1","attack_blast_charge2","attack_blast_charge3","ground"},new int[]{10,10,5,5});
			// Capped at 20, the end of the two segments, so the breath pose is held.
			if(phase==FireDragonFight.Phase.SCORCH_STREAM)relativeAttack(p,Math.min(20F,phaseAge),new String[]{"attack_stream_charge3","attack_stream_breath"},new int[]{10,10});
		}
		else{
			// Walking speed drives the cycle when the dragon is moving; otherwise it idles on
			// ageInTicks. The motion weight fades the cycle out as armSwing approaches zero.
			cycle(p,"walk",4,Math.abs(walk)>1.0E-4F?walk*6F:ageInTicks,motion);
			// A running sequence replaces the walk layer completely; see sequence().
			switch(phase){
				case BITE->sequence(p,phaseAge,new String[]{"bite1","bite2","bite3","ground"},new int[]{10,5,5,10});
				case TAILWHACK->sequence(p,phaseAge,new String[]{"tail1","tail2","tail3","ground"},new int[]{10,10,10,10});
				case SHAKEPREY->sequence(p,phaseAge,new String[]{"grab1","grab2","grab_shake1","grab_shake2","grab_shake3","ground"},new int[]{15,10,10,10,10,10});
				case SWIPING->sequence(p,phaseAge,new String[]{"wing_blast1","wing_blast2","wing_blast3","wing_blast4","wing_blast5","wing_blast6","wing_blast7","ground"},new int[]{5,5,5,5,5,5,5,10});
				case FIRECHARGE->sequence(p,phaseAge,new String[]{"attack_blast_charge1","attack_blast_charge2","attack_blast_charge3","ground"},new int[]{10,10,5,5});
				// Two staged blends: charge over the first 10 ticks, then breath over the next 10.
				case BREATHING->{blend(p,"attack_blast_charge3",ease(phaseAge/10F));blend(p,"attack_stream_breath",ease((phaseAge-10F)/10F));}
				case ROARING->sequence(p,phaseAge,new String[]{"epic_roar1","epic_roar2","epic_roar3","epic_roar2","epic_roar3","ground"},new int[]{10,10,10,10,10,10});
				default->{}
			}
		}
		// Dying eases into "dead" over 20 ticks and skips all procedural layers.
		if(deathTime>0F){blend(p,"dead",ease(deathTime/20F));return p;}
		// Sleeping halves both the breathing rate and the depth.
		boolean sleep=phase==FireDragonFight.Phase.SLEEPING;float period=sleep?0.025F:0.05F,amplitude=sleep?0.25F:0.5F;
		// The body bobs by up to 0.65 units, and the thighs and upper arms get the opposite
		// offset.
		int body=INDEX.get("BodyUpper");p[body]=p[body].add(0F,(float)Math.sin(ageInTicks*period)*amplitude*1.3F,0F,0F,0F,0F);
		for(String name:new String[]{"ThighL","ThighR","armL1","armR1"}){int i=INDEX.get(name);p[i]=p[i].add(0F,-(float)Math.sin(ageInTicks*period)*amplitude*1.3F,0F,0F,0F,0F);}
		// Pitch is clamped to ±55° and yaw to ±38°, and a quarter goes to each of the four
		// segments, so together they turn the full clamped angle. A lagged breathing ripple is
		// added, and sleep ignores the look direction.
		int n=0;for(String name:new String[]{"Neck1","Neck2","Neck3","Head"}){int i=INDEX.get(name);p[i]=p[i].add(0F,0F,0F,(sleep?0F:radians(Math.max(-55F,Math.min(55F,pitch)))/4F)+(float)Math.sin(ageInTicks*period-n*0.55F)*amplitude*-0.055F,sleep?0F:radians(Math.max(-38F,Math.min(38F,yaw)))/4F,0F);n++;}
		n=0;for(String name:new String[]{"Tail1","Tail2","Tail3","Tail4"}){int i=INDEX.get(name);p[i]=p[i].add(0F,0F,0F,(float)Math.sin(ageInTicks*period-n*0.62F)*amplitude*0.08F,(float)Math.sin(ageInTicks*period-n*0.62F)*amplitude*0.12F,0F);n++;}
		// Lowers the body during the swipe. For example, phaseAge 7.5 gives 1, 20 gives 4, 32.5
		// gives 3 and 40 gives 1.
		if(phase==FireDragonFight.Phase.SWIPING){float seam=phaseAge<5F?0F:phaseAge<10F?(phaseAge-5F)/5F*2F:phaseAge<30F?4F:phaseAge<35F?4F-(phaseAge-30F)/5F*2F:2F*(1F-clamp((phaseAge-35F)/10F));p[body]=p[body].add(0F,-seam,0F,0F,0F,0F);}
		// A small neck tremor while breathing fire.
		if(phase==FireDragonFight.Phase.BREATHING||phase==FireDragonFight.Phase.SCORCH_STREAM){n=0;for(String neck:new String[]{"Neck1","Neck2","Neck3","Head"}){int i=INDEX.get(neck);p[i]=p[i].add(0F,0F,0F,0F,(float)Math.sin(ageInTicks*.455F+n)*0.01F,(float)Math.sin(ageInTicks*.34F-n*.45F)*0.012F);n++;}}
		secondary(p,phase,phaseAge,ageInTicks,armSwing,water);return p;}
	/**
	 * Mutates and returns the given array, opening the jaw relative to the head except while
	 * sleeping or biting.
	 */
	public static Transform[] companionPose(Transform[] pose,FireDragonFight.Phase phase){if(phase!=FireDragonFight.Phase.SLEEPING&&phase!=FireDragonFight.Phase.BITE){int head=INDEX.get("Head"),jaw=INDEX.get("Jaw");pose[head]=pose[head].add(0F,0F,0F,-0.035F,0F,0F);pose[jaw]=pose[jaw].add(0F,0F,0F,0.035F,0F,0F);}return pose;}
	/**
	 * Relies on parents preceding children: each bone copies its parent's finished matrix, then
	 * applies its local translate, rotate and scale. Positions are divided by 16, and roots are
	 * also shifted down 24 units.
	 */
	public static Matrix4f[] matrices(Transform[] pose){Matrix4f[] bones=new Matrix4f[pose.length];for(int i=0;i<bones.length;i++){Transform t=pose[i];int parent=CUBES.get(i).parent();bones[i]=parent<0?new Matrix4f():new Matrix4f(bones[parent]);bones[i].translate(t.x/16F,(t.y-(parent<0?24F:0F))/16F,t.z/16F).rotateZYX(t.rz,t.ry,t.rx).scale(t.sx,t.sy,t.sz);}return bones;}
	private IceDragonRig(){}
}
